package com.zenrozo.vidiox;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MovieListActivityTest extends ServerTestBase {

    @Test
    public void listShowsMoviesInOneColumnAndSavesPremium() throws Exception {
        login("budi", "1001");
        server.grantPremium("budi", "1001", "2099-12-31 23:59:59");
        MovieListActivity list = Robolectric.buildActivity(MovieListActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rvMovies);
        waitFor(() -> rv.getAdapter().getItemCount() == 4 && UserSession.isPremium(app));
        assertEquals(LinearLayoutManager.class, rv.getLayoutManager().getClass());
        assertEquals("2099-12-31 23:59:59", UserSession.getPremiumExpires(app));
    }

    @Test
    public void failedAnswerGivesToast() throws Exception {
        login("budi", "9999");
        Robolectric.buildActivity(MovieListActivity.class).setup();
        waitFor(() -> "Gagal memuat film".equals(ShadowToast.getTextOfLatestToast()));
    }
}
