/*
 * Plays a video from the intent's "video_url" extra, but only after the server confirms premium
 * status for the stored user name and id. onCreate marks the window secure, inflates the layout
 * and enqueues the premium check. The callback either closes the screen with a toast or calls
 * startPlayVideo. startPlayVideo pauses the player held in LivePlayerActivity.globalPlayer, builds
 * a new ExoPlayer and stores it in that same static field, so both screens share one handle. The
 * lifecycle methods pause playback when the screen leaves the foreground, and on destroy they
 * release the player and clear both static references.
 */
package com.zenrozo.vidiox;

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
import com.google.android.exoplayer2.ui.StyledPlayerView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MoviePlayerActivity extends AppCompatActivity {

    private StyledPlayerView playerView;
    /**
     * Static, so other classes can reach the current player. It stays null until the premium check
     * succeeds and startPlayVideo runs, and onDestroy sets it back to null.
     */
    public static ExoPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Passing FLAG_SECURE as both value and mask keeps the window content out of screenshots
        // and non-secure displays.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
        );

        setContentView(R.layout.activity_movie_player);

        playerView = findViewById(R.id.playerView);

        // ============================
        // VALIDASI PREMIUM ALWAYS
        // ============================

        ApiService api = ApiClient.getRetrofit().create(ApiService.class);

        // The request runs asynchronously, and on Android Retrofit delivers the callbacks on the
        // main thread, so they can show toasts and call finish. Nothing plays until onResponse
        // reports premium as true.
        api.getPremiumStatus(
                UserSession.getUserName(this),
                UserSession.getUserId(this)
        ).enqueue(new Callback<PremiumStatusResponse>() {
            @Override
            public void onResponse(Call<PremiumStatusResponse> call, Response<PremiumStatusResponse> response) {

                // A non-2xx status or an empty body is treated like a denial, so the screen closes
                // without playing.
                if (!response.isSuccessful() || response.body() == null) {
                    Toast.makeText(MoviePlayerActivity.this, "Gagal cek status premium!", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }

                // The answer is saved to UserSession before the decision, so a false answer also
                // clears the stored flag.
                boolean premium = response.body().premium;

                // update session
                UserSession.setPremium(MoviePlayerActivity.this, premium);

                if (!premium) {
                    Toast.makeText(MoviePlayerActivity.this, "Premium sudah habis!", Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }

                // jika premium -> mulai play (kecuali layar sudah ditutup)
                if (isDestroyed()) return;
                startPlayVideo();
            }

            @Override
            public void onFailure(Call<PremiumStatusResponse> call, Throwable t) {
                // A network failure also closes the screen, and there is no retry.
                Toast.makeText(MoviePlayerActivity.this, "Tidak bisa terhubung ke server!", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    private void startPlayVideo() {

        // A missing or empty URL closes the screen silently, with no toast.
        String url = getIntent().getStringExtra("video_url");
        if (url == null || url.isEmpty()) {
            finish();
            return;
        }

        // STOP HANYA LIVE PLAYER
        try {
            // The other player is paused first so two streams never play at once. Any exception it
            // throws is swallowed so that playback still starts.
            if (LivePlayerActivity.globalPlayer != null) {
                LivePlayerActivity.globalPlayer.pause();
                LivePlayerActivity.globalPlayer.setPlayWhenReady(false);
            }
        } catch (Exception ignored) {}

        player = new ExoPlayer.Builder(this).build();
        playerView.setPlayer(player);

        MediaItem item = MediaItem.fromUri(Uri.parse(url));
        player.setMediaItem(item);

        player.prepare();
        player.play();

        // From here on, LivePlayerActivity.globalPlayer points to the movie player, so code that
        // pauses globalPlayer also pauses this one.
        LivePlayerActivity.globalPlayer = player;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stop background audio ketika pindah app
        if (player != null) {
            // Clearing playWhenReady stops the player from resuming on its own once buffering
            // finishes, and pause is called as well.
            player.setPlayWhenReady(false);
            player.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Backup stop saat activity tidak terlihat
        if (player != null) {
            player.setPlayWhenReady(false);
            player.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Release frees decoder and network resources. Nulling the field tells the other lifecycle
        // methods and other classes that no player exists.
        if (player != null) {
            player.release();
            player = null;
        }
        // This runs regardless of which player globalPlayer currently holds.
        LivePlayerActivity.globalPlayer = null;
    }
}
