package com.zenrozo.vidiox;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Activity utama aplikasi.
 *
 * MainActivity di sini hanya akan redirect ke HomeActivity.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Entry redirect only. HomeActivity itself sends users without a session to login.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ================================
        // REDIRECT KE HOME ACTIVITY
        // ================================
        startActivity(new Intent(this, HomeActivity.class));

        // Tutup MainActivity supaya tidak numpuk di stack / back button
        finish();
    }
}
