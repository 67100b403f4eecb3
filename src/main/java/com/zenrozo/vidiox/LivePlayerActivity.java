/*
 * Plays a full-screen live stream from the "live_url" extra, but only after the server confirms
 * the user is premium. A non-premium answer leads to the subscribe screen, and any other failure
 * closes the screen. The player is built in startPlayer from the network callback. The static
 * globalPlayer holds the most recently started player, so a newer instance can pause an older one
 * before playing. The lifecycle methods pause on pause and stop, and release on destroy.
 */
package com.zenrozo.vidiox;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zenrozo.vidiox.network.ApiClient;
import com.zenrozo.vidiox.network.ApiService;
import com.zenrozo.vidiox.network.response.PremiumStatusResponse;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ui.PlayerView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LivePlayerActivity extends AppCompatActivity {

    /**
     * Both stay null until the premium check succeeds. This is why the lifecycle methods
     * null-check player, since they can run before the callback arrives.
     */
    private PlayerView playerView;
    private ExoPlayer player;

    // GLOBAL PLAYER UNTUK SEMUA LIVE
    public static ExoPlayer globalPlayer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // BLOK SCREENSHOT & RECENT APP
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
        );

        setContentView(R.layout.activity_live_player);

        playerView = findViewById(R.id.playerView);

        // With no usable URL the screen closes before any network call is made.
        String live_url = getIntent().getStringExtra("live_url");
        if (live_url == null || live_url.isEmpty()) {
            finish();
            return;
        }

        // ===== CEK PREMIUM SEKALI SAAT OPEN =====
        ApiService api = ApiClient.getRetrofit().create(ApiService.class);

        // Premium is checked once per open, and the result is not saved to UserSession here.
        api.getPremiumStatus(
                UserSession.getUserName(this),
                UserSession.getUserId(this)
        ).enqueue(new Callback<PremiumStatusResponse>() {
            @Override
            public void onResponse(Call<PremiumStatusResponse> call,
                                   Response<PremiumStatusResponse> response) {

                if (response.isSuccessful() && response.body() != null) {
                    boolean premium = response.body().premium;

                    // When the server says not premium, the user sees a toast, is sent to
                    // subscribe, and this screen finishes without ever building a player.
                    if (!premium) {
                        Toast.makeText(LivePlayerActivity.this, "Masa premium sudah habis!", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(LivePlayerActivity.this, SubscribeActivity.class));
                        finish();
                        return;
                    }

                    // LANJUT PLAY LIVE (kecuali layar sudah ditutup)
                    if (isDestroyed()) return;
                    // Playback starts only on a confirmed premium answer received while the
                    // activity is still alive.
                    startPlayer(live_url);

                } else {
                    // Any non-successful status or empty body closes the screen.
                    Toast.makeText(LivePlayerActivity.this, "Gagal cek premium!", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onFailure(Call<PremiumStatusResponse> call, Throwable t) {
                // A network failure also closes the screen, so playback never starts without a
                // premium answer.
                Toast.makeText(LivePlayerActivity.this, "Koneksi error!", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    private void startPlayer(String live_url) {

        // BERHENTIKAN PLAYER LIVE SEBELUMNYA
        try {
            // Pauses a player started by an earlier instance of this screen. It is not released
            // here; that instance's own onDestroy releases it.
            if (globalPlayer != null) {
                globalPlayer.setPlayWhenReady(false);
                globalPlayer.pause();
            }
        } catch (Exception ignored) {}

        // INIT PLAYER
        player = new ExoPlayer.Builder(this).build();
        // The view is attached before media is set, so the first frames render into it.
        playerView.setPlayer(player);

        // ===== LIVE HLS =====
        MediaItem item = MediaItem.fromUri(Uri.parse(live_url));
        // setMediaItem, then prepare, then play is the order that loads and starts the stream.
        player.setMediaItem(item);
        player.prepare();
        player.play();

        // SIMPAN DI GLOBAL
        globalPlayer = player;
    }

    // ======================
    // LIFECYCLE
    // ======================
    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            player.setPlayWhenReady(false);
            player.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (player != null) {
            player.setPlayWhenReady(false);
            player.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            // Releasing frees the player's decoders and network resources. Nulling it makes any
            // later pause checks skip it.
            player.release();
            player = null;
        }
        globalPlayer = null; // bersihkan global
    }
}
