package com.zenrozo.vidiox;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.zenrozo.vidiox.network.ApiClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Starts the backend stand-in on a free port for each test and points ApiClient at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    protected static final String NO_SERVER = "http://localhost:1/";

    protected BackendServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = new BackendServer(0);
        ApiClient.BASE_URL = server.url();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected void login(String username, String userId) {
        UserSession.setUserName(app, username);
        UserSession.setUserId(app, userId);
    }

    /** Runs the main looper until the condition holds: the backend's replies come from another thread. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }
}
