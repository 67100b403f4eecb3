package com.zenrozo.vidiox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class UserSessionTest {

    @Test
    public void premiumHoldsOnlyWhileExpiryIsInTheFuture() {
        Context ctx = RuntimeEnvironment.getApplication();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String future = format.format(new Date(System.currentTimeMillis() + 60_000));
        UserSession.setPremiumExpires(ctx, future);
        assertTrue(UserSession.isPremium(ctx));
        assertEquals(future, UserSession.getPremiumExpires(ctx));

        String past = format.format(new Date(System.currentTimeMillis() - 60_000));
        for (String expired : new String[] {past, "besok", ""}) {
            UserSession.setPremiumExpires(ctx, expired);
            assertFalse(expired, UserSession.isPremium(ctx));
            assertEquals("", UserSession.getPremiumExpires(ctx));
        }
    }
}
