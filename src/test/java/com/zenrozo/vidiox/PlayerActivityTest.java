package com.zenrozo.vidiox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.zenrozo.vidiox.network.ApiClient;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class PlayerActivityTest extends ServerTestBase {

    private static final String MOVIE = "http://localhost:1/hls/movie.m3u8";

    private <T extends Activity> ActivityController<T> build(Class<T> type, String extra) {
        return Robolectric.buildActivity(type, new Intent(app, type).putExtra(extra, MOVIE));
    }

    private <T extends Activity> ActivityController<T> open(Class<T> type, String extra) {
        return build(type, extra).setup();
    }

    private static String playing(ExoPlayer player) {
        return player.getCurrentMediaItem().localConfiguration.uri.toString();
    }

    @Test
    public void premiumPlaysLiveThenMovieWhichPausesLive() throws Exception {
        login("budi", "1001");
        server.grantPremium("budi", "1001", "2099-12-31 23:59:59");

        ActivityController<LivePlayerActivity> live = open(LivePlayerActivity.class, "live_url");
        waitFor(() -> LivePlayerActivity.globalPlayer != null);
        ExoPlayer livePlayer = LivePlayerActivity.globalPlayer;
        assertEquals(MOVIE, playing(livePlayer));
        assertTrue(livePlayer.getPlayWhenReady());
        assertEquals(livePlayer, ((PlayerView) live.get().findViewById(R.id.playerView)).getPlayer());

        ActivityController<MoviePlayerActivity> movie = open(MoviePlayerActivity.class, "video_url");
        waitFor(() -> MoviePlayerActivity.player != null);
        ExoPlayer moviePlayer = MoviePlayerActivity.player;
        assertEquals(MOVIE, playing(moviePlayer));
        assertTrue(moviePlayer.getPlayWhenReady());
        assertEquals(moviePlayer, ((StyledPlayerView) movie.get().findViewById(R.id.playerView)).getPlayer());
        assertFalse(livePlayer.getPlayWhenReady());

        movie.pause();
        assertFalse(moviePlayer.getPlayWhenReady());
        movie.stop().destroy();
        assertNull(MoviePlayerActivity.player);
        live.pause().stop().destroy();
    }

    @Test
    public void playersLeftBeforeTheServerAnswersStartNothing() throws Exception {
        login("budi", "1001");
        server.grantPremium("budi", "1001", "2099-12-31 23:59:59");
        // create() and destroy() leave the main looper alone, so the answers come after onDestroy
        build(MoviePlayerActivity.class, "video_url").create().destroy();
        build(LivePlayerActivity.class, "live_url").create().destroy();

        Dispatcher calls = ((OkHttpClient) ApiClient.getRetrofit().callFactory()).dispatcher();
        waitFor(() -> calls.runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(MoviePlayerActivity.player);
        assertNull(LivePlayerActivity.globalPlayer);
    }

    @Test
    public void unpaidUserIsRefusedByBothPlayers() throws Exception {
        login("budi", "1001");

        MoviePlayerActivity movie = open(MoviePlayerActivity.class, "video_url").get();
        waitFor(movie::isFinishing);
        assertEquals("Premium sudah habis!", ShadowToast.getTextOfLatestToast());
        assertNull(MoviePlayerActivity.player);

        LivePlayerActivity live = open(LivePlayerActivity.class, "live_url").get();
        waitFor(live::isFinishing);
        assertEquals("Masa premium sudah habis!", ShadowToast.getTextOfLatestToast());
        assertEquals(SubscribeActivity.class.getName(),
                shadowOf(live).getNextStartedActivity().getComponent().getClassName());
        assertNull(LivePlayerActivity.globalPlayer);
    }

    @Test
    public void playersCloseWithoutUrlOrServer() throws Exception {
        login("budi", "1001");
        assertTrue(Robolectric.buildActivity(LivePlayerActivity.class).setup().get().isFinishing());

        ApiClient.BASE_URL = NO_SERVER;
        LivePlayerActivity live = open(LivePlayerActivity.class, "live_url").get();
        waitFor(live::isFinishing);
        assertEquals("Koneksi error!", ShadowToast.getTextOfLatestToast());

        MoviePlayerActivity movie = open(MoviePlayerActivity.class, "video_url").get();
        waitFor(movie::isFinishing);
        assertEquals("Tidak bisa terhubung ke server!", ShadowToast.getTextOfLatestToast());
    }
}
