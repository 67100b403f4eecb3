package com.zenrozo.vidiox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeActivityTest extends ServerTestBase {

    private ActivityController<HomeActivity> openHome() throws Exception {
        login("budi", "1001");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        RecyclerView rv = home.get().findViewById(R.id.rvMovies);
        waitFor(() -> rv.getAdapter() != null);
        return home;
    }

    private static MovieAdapter.MovieHolder bind(HomeActivity home, int position) {
        RecyclerView rv = home.findViewById(R.id.rvMovies);
        MovieAdapter adapter = (MovieAdapter) rv.getAdapter();
        MovieAdapter.MovieHolder holder = adapter.createViewHolder(rv, 0);
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void homeShowsGridWithLocksLivePreviewAndSubscribe() throws Exception {
        HomeActivity home = openHome().get();
        RecyclerView rv = home.findViewById(R.id.rvMovies);
        assertEquals(2, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        assertEquals(4, rv.getAdapter().getItemCount());
        assertEquals("LIVE", ((TextView) home.findViewById(R.id.txtHeader)).getText().toString());

        MovieAdapter.MovieHolder free = bind(home, 0);
        assertEquals("Petualangan Hutan", free.txtTitle.getText().toString());
        assertEquals(1f, free.itemView.getAlpha(), 0f);
        MovieAdapter.MovieHolder locked = bind(home, 2);
        assertEquals("Misteri Laut \ud83d\udd12", locked.txtTitle.getText().toString());
        assertEquals(0.5f, locked.itemView.getAlpha(), 0f);

        Player preview = ((StyledPlayerView) home.findViewById(R.id.livePreview)).getPlayer();
        assertEquals(HomeActivity.LIVE_URL, preview.getCurrentMediaItem().localConfiguration.uri.toString());
        assertTrue(preview.getPlayWhenReady());

        home.findViewById(R.id.btnSubscribe).performClick();
        assertEquals(SubscribeActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.livePreview).performClick();
        assertFalse(preview.getPlayWhenReady());
        Intent live = shadowOf(home).getNextStartedActivity();
        assertEquals(LivePlayerActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(HomeActivity.LIVE_URL, live.getStringExtra("live_url"));
    }

    @Test
    public void premiumFromServerHidesSubscribeOnResumeAndUnlocks() throws Exception {
        ActivityController<HomeActivity> home = openHome();
        View subscribe = home.get().findViewById(R.id.btnSubscribe);
        assertEquals(View.VISIBLE, subscribe.getVisibility());

        server.grantPremium("budi", "1001", "2099-12-31 23:59:59");
        home.pause().resume();
        waitFor(() -> subscribe.getVisibility() == View.GONE);
        assertEquals(1f, bind(home.get(), 2).itemView.getAlpha(), 0f);
    }

    @Test
    public void movieTapAsksServerThenOpensSubscribeOrPlayer() throws Exception {
        HomeActivity home = openHome().get();

        bind(home, 2).itemView.performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals("Premium habis!", ShadowToast.getTextOfLatestToast());
        assertEquals(SubscribeActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        bind(home, 0).itemView.performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent player = shadowOf(home).getNextStartedActivity();
        assertEquals(MoviePlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(server.url() + "hls/hutan.m3u8", player.getStringExtra("video_url"));
    }

    @Test
    public void updateRequiredShowsUpdateDialog() throws Exception {
        server.setUpdateRequired(true);
        login("budi", "1001");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertNull(((RecyclerView) home.findViewById(R.id.rvMovies)).getAdapter());
    }
}
