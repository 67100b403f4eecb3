package com.zenrozo.vidiox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class SubscribeActivityTest extends ServerTestBase {

    private SubscribeActivity open() {
        return Robolectric.buildActivity(SubscribeActivity.class).setup().get();
    }

    private static void fill(SubscribeActivity s, String username, String userId) {
        ((EditText) s.findViewById(R.id.edtUser)).setText(username);
        ((EditText) s.findViewById(R.id.edtUserId)).setText(userId);
    }

    private static boolean locked(SubscribeActivity s) {
        return !s.findViewById(R.id.btnBuyPremium).isEnabled() && !s.findViewById(R.id.btnUpload).isEnabled()
                && !s.findViewById(R.id.rb30d).isEnabled() && s.findViewById(R.id.txtStatus).getVisibility() == View.VISIBLE;
    }

    @Test
    public void buyValidatesThenSendsOrderAndOpensPaymentUrl() throws Exception {
        login("budi", "1001");
        SubscribeActivity s = open();
        assertEquals("budi", ((EditText) s.findViewById(R.id.edtUser)).getText().toString());
        assertEquals("1001", ((EditText) s.findViewById(R.id.edtUserId)).getText().toString());

        s.findViewById(R.id.btnBuyPremium).performClick();
        assertEquals("Pilih paket premium dulu!", ShadowToast.getTextOfLatestToast());
        ((RadioButton) s.findViewById(R.id.rb7d)).setChecked(true);
        fill(s, "sari", "");
        s.findViewById(R.id.btnBuyPremium).performClick();
        assertEquals("Isi username & user ID!", ShadowToast.getTextOfLatestToast());

        fill(s, "sari", "9999");
        s.findViewById(R.id.btnBuyPremium).performClick();
        waitFor(() -> "Gagal membuat pembayaran!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.orders().isEmpty());

        fill(s, "sari", "1002");
        s.findViewById(R.id.btnBuyPremium).performClick();
        waitFor(() -> shadowOf(s).peekNextStartedActivity() != null);
        Intent pay = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        assertEquals(server.url() + "pay/1", pay.getDataString());
        assertEquals(Map.of("username", "sari", "user_id", "1002", "package", "7d"), server.orders().get(0));
        assertEquals("sari", UserSession.getUserName(app));
        assertEquals("1002", UserSession.getUserId(app));
    }

    @Test
    public void uploadLocksForAnHourKeptOnReopenAndLiftedWhenPast() {
        login("budi", "1001");
        SubscribeActivity s = open();
        assertFalse(locked(s));
        s.findViewById(R.id.btnUpload).performClick();
        assertTrue(locked(s));

        SubscribeActivity reopened = open();
        assertTrue(locked(reopened));
        assertTrue(((TextView) reopened.findViewById(R.id.txtStatus)).getText().toString().contains("Sisa waktu: 59 menit."));

        UserSession.setPendingUntil(app, System.currentTimeMillis() - 1);
        SubscribeActivity later = open();
        assertTrue(later.findViewById(R.id.btnBuyPremium).isEnabled());
        assertTrue(later.findViewById(R.id.rb3d).isEnabled());
        assertEquals(View.GONE, later.findViewById(R.id.txtStatus).getVisibility());
        assertEquals(0L, UserSession.getPendingUntil(app));
    }
}
