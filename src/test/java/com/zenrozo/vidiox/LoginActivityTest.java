package com.zenrozo.vidiox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.zenrozo.vidiox.network.ApiClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends ServerTestBase {

    private LoginActivity submit(String username, String userId) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtUser)).setText(username);
        ((EditText) login.findViewById(R.id.edtUserId)).setText(userId);
        login.findViewById(R.id.btnSubmit).performClick();
        return login;
    }

    @Test
    public void knownUserIsSavedAndOpensHome() throws Exception {
        LoginActivity login = submit(" budi ", "1001");
        waitFor(login::isFinishing);
        assertEquals("budi", UserSession.getUserName(app));
        assertEquals("1001", UserSession.getUserId(app));
        assertFalse(UserSession.isPremium(app));
        assertEquals(HomeActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyFieldGivesToastWithoutCall() {
        LoginActivity login = submit("budi", "");
        assertEquals("Isi Username & User ID!", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void unknownUserAndNoServerGiveTheirToasts() throws Exception {
        submit("budi", "9999");
        waitFor(() -> "User tidak ditemukan!".equals(ShadowToast.getTextOfLatestToast()));

        ApiClient.BASE_URL = NO_SERVER;
        submit("budi", "1001");
        waitFor(() -> "Gagal konek server!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", UserSession.getUserName(app));
    }

    @Test
    public void updateRequiredShowsUpdateDialogThatOpensApkLink() throws Exception {
        server.setUpdateRequired(true);
        LoginActivity login = submit("budi", "1001");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent apk = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, apk.getAction());
        assertTrue(apk.getDataString().endsWith(".apk"));
        assertFalse(login.isFinishing());
    }
}
