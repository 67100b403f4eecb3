/*
 * Shows the home screen once a stored user name and user id exist, and otherwise sends the user to
 * login. After the layout is set, it starts a premium-status request, a movie-list request and a
 * live preview player all at once. The two requests can finish in either order. The premium
 * callback saves the result to UserSession and refreshes the adapter only if it already exists,
 * while the adapter reads the saved flag each time it binds, so both orders give the same locks.
 * The preview player is paused on pause, stop or click, resumed on resume, and released only on
 * destroy.
 */
package com.zenrozo.vidiox;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrozo.vidiox.network.ApiClient;
import com.zenrozo.vidiox.network.ApiService;
import com.zenrozo.vidiox.network.Movie;
import com.zenrozo.vidiox.network.MovieService;
import com.zenrozo.vidiox.network.response.MovieResponse;
import com.zenrozo.vidiox.network.response.PremiumStatusResponse;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeActivity extends AppCompatActivity {

    // LIVE HLS Streaming
    public static final String LIVE_URL = "https://live.example/hls/test.m3u8";

    /**
     * These views are bound only after the login check passes. On the early-return path they stay
     * null, and nothing reads them there.
     */
    RecyclerView rvMovies;
    Button btnSubscribe;
    TextView txtHeader;

    // LIVE PREVIEW
    StyledPlayerView livePreview;
    /**
     * Built once in loadLiveStream and reused for the whole activity. Pausing it instead of
     * releasing it is what lets onResume restart the same player.
     */
    ExoPlayer livePlayer;

    /**
     * Stays null until the first successful movie response. The premium callback checks it before
     * calling notifyDataSetChanged.
     */
    MovieAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Prevent screenshot
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
        );

        // ===== CHECK LOGIN =====
        if (UserSession.getUserName(this).isEmpty()
                || UserSession.getUserId(this).isEmpty()) {

            // If either stored value is empty, the user is treated as logged out. Calling finish()
            // keeps Back from returning to this screen, and the return below skips layout and
            // every network call.
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }

        // The layout is inflated only after the login check, so a logged-out launch never builds
        // the grid or the player.
        setContentView(R.layout.activity_home);

        rvMovies = findViewById(R.id.rvMovies);
        btnSubscribe = findViewById(R.id.btnSubscribe);
        txtHeader = findViewById(R.id.txtHeader);

        // LIVE PLAYER VIEW
        livePreview = findViewById(R.id.livePreview);

        // Two-column grid for the movie thumbnails.
        rvMovies.setLayoutManager(new GridLayoutManager(this, 2));

        // Cek premium ke server dulu (server wins)
        checkPremiumStatusFromServer();

        // Load movie list
        loadMovies();

        // Load LIVE preview berjalan
        loadLiveStream();

        // Subscribe Button
        btnSubscribe.setOnClickListener(v ->
                startActivity(new Intent(this, SubscribeActivity.class))
        );
    }

    // ======================
    // LOAD LIVE STREAM
    // ======================
    private void loadLiveStream() {

        // onCreate is the only caller, so one player exists per activity instance.
        livePlayer = new ExoPlayer.Builder(this).build();
        livePreview.setPlayer(livePlayer);

        MediaItem item = MediaItem.fromUri(Uri.parse(LIVE_URL));
        livePlayer.setMediaItem(item);
        // prepare() starts loading the stream and play() sets it to start as soon as enough is
        // buffered.
        livePlayer.prepare();
        livePlayer.play();

        // Klik video -> preview berhenti -> buka LivePlayerActivity
        livePreview.setOnClickListener(v -> {

            // Pauses the preview so it does not play alongside the full-screen player. The player
            // is kept alive, so onResume can restart it after Back.
            stopLivePreview(); // BERHENTIKAN PREVIEW

            Intent i = new Intent(HomeActivity.this, LivePlayerActivity.class);
            // The key "live_url" must match the one LivePlayerActivity reads. If it is missing or
            // empty there, that screen closes at once.
            i.putExtra("live_url", LIVE_URL);
            startActivity(i);
        });
    }

    // ======================
    // STOP PREVIEW LIVE
    // ======================
    private void stopLivePreview() {
        // Any exception from the player calls is swallowed, so pausing during teardown cannot
        // crash the activity.
        try {
            if (livePlayer != null) {
                livePlayer.setPlayWhenReady(false);
                livePlayer.pause();
                // jangan release di sini
            }
        } catch (Exception ignored) {}
    }

    // ======================
    // PREMIUM UI
    // ======================
    private void updatePremiumUI() {
        // Only the subscribe button depends on the saved flag; both branches set the same header
        // text.
        if (UserSession.isPremium(this)) {
            btnSubscribe.setVisibility(View.GONE);
            txtHeader.setText("LIVE");
        } else {
            btnSubscribe.setVisibility(View.VISIBLE);
            txtHeader.setText("LIVE");
        }
    }

    // ======================
    // LOAD MOVIES
    // ======================
    private void loadMovies() {

        // A fresh service proxy is made from the shared Retrofit instance for each load.
        MovieService api = ApiClient.getRetrofit()
                .create(MovieService.class);

        // getMovies takes the id first and then the name, which is the reverse of
        // getPremiumStatus. The arguments must follow each interface's own order.
        api.getMovies(
                UserSession.getUserId(this),
                UserSession.getUserName(this)
        ).enqueue(new Callback<MovieResponse>() {

            @Override
            public void onResponse(Call<MovieResponse> call,
                                   Response<MovieResponse> response) {

                // HTTP 426 is handled before the success check: it opens the update dialog and
                // leaves the grid empty.
                if (response.code() == 426) {
                    UpdateDialog.show(HomeActivity.this);
                    return;
                }

                if (response.isSuccessful() && response.body() != null) {
                    List<Movie> list = response.body().getMovies();
                    // Each successful load builds a new adapter from the server list. Its lock
                    // icons follow whatever premium flag was saved last.
                    adapter = new MovieAdapter(HomeActivity.this, list);
                    rvMovies.setAdapter(adapter);
                }
            }

            // On failure the grid simply stays empty, with no message or retry.
            @Override
            public void onFailure(Call<MovieResponse> call, Throwable t) {}
        });
    }

    // ======================
    // SERVER PREMIUM CHECK
    // ======================
    private void checkPremiumStatusFromServer() {

        String username = UserSession.getUserName(this);
        String user_id = UserSession.getUserId(this);

        ApiService api = ApiClient.getRetrofit()
                .create(ApiService.class);

        // Name comes before id here, the opposite of the movie request.
        api.getPremiumStatus(username, user_id)
                .enqueue(new Callback<PremiumStatusResponse>() {
                    @Override
                    public void onResponse(Call<PremiumStatusResponse> call,
                                           Response<PremiumStatusResponse> response) {

                        if (response.code() == 426) {
                            UpdateDialog.show(HomeActivity.this);
                            return;
                        }

                        if (response.isSuccessful() && response.body() != null) {

                            PremiumStatusResponse r = response.body();

                            // The flag and expiry are saved before the UI refresh below, because
                            // updatePremiumUI and the adapter's bind both read UserSession and not
                            // the response.
                            UserSession.setPremium(
                                    HomeActivity.this,
                                    r.premium
                            );

                            UserSession.setPremiumExpires(
                                    HomeActivity.this,
                                    r.expires
                            );

                            updatePremiumUI();

                            // If the movie list has not arrived yet, there is nothing to refresh.
                            // The adapter built later reads the flag saved here.
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    // On failure the last saved premium flag stays in effect, and the UI keeps its
                    // current state.
                    @Override
                    public void onFailure(Call<PremiumStatusResponse> call, Throwable t) {}
                });
    }

    // ======================
    // LIFECYCLE
    // ======================
    @Override
    protected void onPause() {
        super.onPause();
        // kalau keluar dari HomeActivity, preview berhenti
        stopLivePreview();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pausing again is harmless, since onPause has already paused the player.
        stopLivePreview();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (livePlayer != null) {
                // Released only here. onPause, onStop and the click handler just pause, so the
                // player can still be reused until the activity is destroyed.
                livePlayer.release(); // HANYA SAAT ACTIVITY DIHANCURKAN
                livePlayer = null;
            }
        } catch (Exception ignored) {}
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first launch this runs right after the call in onCreate, so two status requests go
        // out. Later, it picks up changes made elsewhere, such as a subscription purchase.
        checkPremiumStatusFromServer(); // cek ulang premium saat balik
        // Restarts the preview that was paused by onPause, onStop or the click handler.
        if (livePlayer != null) livePlayer.play(); // preview jalan lagi saat balik
    }
}
