/*
 * Shows a blocking update prompt whose only button opens a download link in another app. Because
 * setCancelable(false) is set, the back button and outside taps do not dismiss it.
 */
package com.zenrozo.vidiox;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class UpdateDialog {

    public static void show(Context context) {
        new AlertDialog.Builder(context)
                .setTitle("Update Wajib")
                .setMessage("Versi aplikasi kamu sudah lama. Silakan update untuk melanjutkan.")
                .setCancelable(false) // TIDAK BISA DITUTUP
                .setPositiveButton("Update Sekarang", (dialog, which) -> {

                    Intent i = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://updates.example/app.apk")); // <-- link APK
                    // The caller may pass a non-Activity context, and starting an activity from
                    // such a context requires NEW_TASK.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    context.startActivity(i);

                })
                .show();
    }
}
