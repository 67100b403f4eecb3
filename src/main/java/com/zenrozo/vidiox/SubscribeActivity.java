/*
 * Lets the user pick a premium package and open a payment link, and keeps a one-hour waiting state
 * after proof is uploaded. onCreate secures the window, binds the views, pre-fills name and id
 * from UserSession and then calls checkPendingLock. That method either locks the controls and
 * shows the minutes remaining, or unlocks them and clears the stored deadline. The upload button
 * stores a deadline one hour ahead and locks the controls. The buy button validates the input,
 * saves name and id, posts a PaymentRequest and opens the returned URL in another app.
 */
package com.zenrozo.vidiox;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zenrozo.vidiox.network.ApiClient;
import com.zenrozo.vidiox.network.ApiService;
import com.zenrozo.vidiox.network.request.PaymentRequest;
import com.zenrozo.vidiox.network.response.PaymentResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubscribeActivity extends AppCompatActivity {

    /**
     * Package-private fields, assigned in onCreate right after setContentView.
     */
    EditText edtUser, edtUserId;
    Button btnBuyPremium, btnUpload;
    TextView txtStatus;
    RadioGroup rgPackage;
    RadioButton rb3d, rb7d, rb30d;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ================================
        // PROTEKSI SCREENSHOT
        // ================================
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
        );

        setContentView(R.layout.activity_subscribe);

        edtUser = findViewById(R.id.edtUser);
        edtUserId = findViewById(R.id.edtUserId);
        btnBuyPremium = findViewById(R.id.btnBuyPremium);
        btnUpload = findViewById(R.id.btnUpload);
        txtStatus = findViewById(R.id.txtStatus);

        rgPackage = findViewById(R.id.rgPackage);
        rb3d = findViewById(R.id.rb3d);
        rb7d = findViewById(R.id.rb7d);
        rb30d = findViewById(R.id.rb30d);

        // AUTO FILL USERNAME & USER ID
        edtUser.setText(UserSession.getUserName(this));
        // UserSession returns empty strings when nothing was saved, so the fields then start
        // blank.
        edtUserId.setText(UserSession.getUserId(this));

        // CEK LOCK 1 JAM
        checkPendingLock();

        // TOMBOL UPLOAD BUKTI
        btnUpload.setOnClickListener(v -> startPendingProcess());

        // TOMBOL BELI PREMIUM
        btnBuyPremium.setOnClickListener(v -> makePayment());
    }

    // =====================================
    // START PENDING 1 JAM
    // =====================================
    private void startPendingProcess() {

        // 60 * 60 * 1000 = 3,600,000 ms. This fits easily in int arithmetic before it is added to
        // the long timestamp.
        long lockUntil = System.currentTimeMillis() + (60 * 60 * 1000); // 1 jam
        // The deadline is persisted so the lock survives closing and reopening the screen, and
        // checkPendingLock reads it back.
        UserSession.setPendingUntil(this, lockUntil);

        txtStatus.setVisibility(TextView.VISIBLE);
        txtStatus.setText("\u23f3 Proses Pengecekan Aktivasi Premium...\nTunggu beberapa saat.");

        // The controls are re-enabled only when checkPendingLock runs again, on the next onCreate,
        // not when the hour ends while the screen is open.
        lockUI();
    }

    /**
     * Disables both buttons and all three package options. The RadioGroup itself stays enabled,
     * but no option in it can be clicked.
     */
    private void lockUI() {
        btnBuyPremium.setEnabled(false);
        btnUpload.setEnabled(false);

        rb3d.setEnabled(false);
        rb7d.setEnabled(false);
        rb30d.setEnabled(false);
    }

    /**
     * Setting txtStatus to GONE also frees the space it took in the layout.
     */
    private void unlockUI() {
        btnBuyPremium.setEnabled(true);
        btnUpload.setEnabled(true);

        rb3d.setEnabled(true);
        rb7d.setEnabled(true);
        rb30d.setEnabled(true);

        txtStatus.setVisibility(TextView.GONE);
    }

    // =====================================
    // CEK LOCK SAAT DIBUKA
    // =====================================
    private void checkPendingLock() {

        long pendingUntil = UserSession.getPendingUntil(this);
        long now = System.currentTimeMillis();

        // Zero (no stored lock) and any past time both fall through to the else branch.
        if (pendingUntil > now) {

            // Integer division truncates, so 59 min 59 s left shows 59, and anything under one
            // minute shows 0.
            long remaining = (pendingUntil - now) / 60000; // menit

            txtStatus.setVisibility(TextView.VISIBLE);
            txtStatus.setText("\u23f3 Proses Pengecekan Aktivasi Premium...\nSisa waktu: " + remaining + " menit.");

            lockUI();

        } else {
            unlockUI();
            // After the key is removed, later reads return the default 0.
            UserSession.clearPending(this);
        }
    }

    // =====================================
    // AMBIL PAKET YANG DIPILIH
    // =====================================
    private String getSelectedPackage() {

        // Returns -1 when nothing is checked, which matches none of the ids, so the method gives
        // null.
        int selectedId = rgPackage.getCheckedRadioButtonId();

        // These codes are sent unchanged in the PaymentRequest.
        if (selectedId == R.id.rb3d) return "3d";
        if (selectedId == R.id.rb7d) return "7d";
        if (selectedId == R.id.rb30d) return "30d";

        return null;
    }

    // =====================================
    // PROSES PEMBAYARAN
    // =====================================
    private void makePayment() {

        String username = edtUser.getText().toString().trim();
        String userid = edtUserId.getText().toString().trim();

        String selectedPackage = getSelectedPackage();

        // Both inputs are trimmed first, so whitespace-only input counts as empty. All checks run
        // before anything is saved or sent.
        if (username.isEmpty() || userid.isEmpty()) {
            Toast.makeText(this, "Isi username & user ID!", Toast.LENGTH_SHORT).show();
            return;
        }

        if (selectedPackage == null) {
            Toast.makeText(this, "Pilih paket premium dulu!", Toast.LENGTH_SHORT).show();
            return;
        }

        // SIMPAN USERNAME & USERID
        UserSession.setUserName(this, username);
        UserSession.setUserId(this, userid);

        ApiService api = ApiClient.getRetrofit().create(ApiService.class);

        // KIRIM ID DAN PAKET KE BACKEND
        PaymentRequest req = new PaymentRequest(username, userid, selectedPackage);

        api.createPayment(req).enqueue(new Callback<PaymentResponse>() {
            @Override
            public void onResponse(Call<PaymentResponse> call, Response<PaymentResponse> response) {

                // On an HTTP error or empty body the user gets a toast and stays on this screen.
                // This differs from MoviePlayerActivity, where the screen is finished.
                if (!response.isSuccessful() || response.body() == null) {
                    Toast.makeText(SubscribeActivity.this, "Gagal membuat pembayaran!", Toast.LENGTH_SHORT).show();
                    return;
                }

                PaymentResponse res = response.body();

                if (res.payment_url == null || res.payment_url.isEmpty()) {
                    Toast.makeText(SubscribeActivity.this, "Tidak ada URL pembayaran!", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Buka halaman pembayaran
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(res.payment_url));
                // ACTION_VIEW hands the URL to whichever app handles it. This activity stays
                // underneath, so returning from the payment page lands back here.
                startActivity(i);
            }

            @Override
            public void onFailure(Call<PaymentResponse> call, Throwable t) {
                // If t.getMessage() returns null, string concatenation shows "Error: null".
                Toast.makeText(SubscribeActivity.this, "Error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

}
