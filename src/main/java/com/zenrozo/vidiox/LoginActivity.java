/*
 * Login screen that checks a typed username and user id against the premium-status endpoint. A
 * successful response counts as a valid login: both identifiers, the premium flag and its expiry
 * are saved to UserSession, then HomeActivity opens. HomeActivity bounces back here while either
 * stored identifier is empty, so these saved values are the gate between the two screens.
 */
package com.zenrozo.vidiox;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zenrozo.vidiox.network.ApiClient;
import com.zenrozo.vidiox.network.ApiService;
import com.zenrozo.vidiox.network.response.PremiumStatusResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {

    EditText edtUser, edtUserId;
    Button btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        edtUser = findViewById(R.id.edtUser);
        edtUserId = findViewById(R.id.edtUserId);
        btnSubmit = findViewById(R.id.btnSubmit);

        btnSubmit.setOnClickListener(v -> doLogin());
    }

    private void doLogin() {

        // Input is trimmed, so whitespace-only input fails the empty check below.
        String username = edtUser.getText().toString().trim();
        String user_id = edtUserId.getText().toString().trim();

        if (username.isEmpty() || user_id.isEmpty()) {
            Toast.makeText(this, "Isi Username & User ID!", Toast.LENGTH_SHORT).show();
            return;
        }

        ApiService api = ApiClient.getRetrofit().create(ApiService.class);

        // No separate login endpoint is used here. Any successful response with a body is treated
        // as proof that the user exists.
        api.getPremiumStatus(username, user_id).enqueue(new Callback<PremiumStatusResponse>() {
            @Override
            public void onResponse(Call<PremiumStatusResponse> call,
                                   Response<PremiumStatusResponse> response) {

                // ===== UPDATE GATE (426) =====
                if (response.code() == 426) {
                    // HTTP 426 shows the update dialog and saves nothing, so the user stays on
                    // this screen.
                    UpdateDialog.show(LoginActivity.this);
                    return;
                }

                if (response.isSuccessful() && response.body() != null) {

                    PremiumStatusResponse r = response.body();

                    // simpan session
                    UserSession.setUserName(LoginActivity.this, username);
                    // These values are saved before HomeActivity starts, because its onCreate
                    // reads them to pass the login check.
                    UserSession.setUserId(LoginActivity.this, user_id);
                    UserSession.setPremium(LoginActivity.this, r.premium);
                    UserSession.setPremiumExpires(LoginActivity.this, r.expires);

                    Toast.makeText(LoginActivity.this, "Login berhasil!", Toast.LENGTH_SHORT).show();

                    // pindah ke Home
                    startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                    // Finishing this screen keeps Back on the home screen from returning to login.
                    finish();

                } else {
                    // Every other non-successful status is reported as "user not found", whatever
                    // the actual cause.
                    Toast.makeText(LoginActivity.this, "User tidak ditemukan!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<PremiumStatusResponse> call, Throwable t) {
                // Network errors leave the typed values in place, so the user can simply tap
                // again.
                Toast.makeText(LoginActivity.this, "Gagal konek server!", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
