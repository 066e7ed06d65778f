package cn.valritra.zhmm;

import static org.junit.Assert.fail;

import android.support.v4.content.LocalBroadcastManager;

import cn.valritra.dt.util.Config;
import cn.valritra.server.BackendServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** Test side of the backend replacement: a fresh server per test, answers awaited, sign-in as a user does it. */
public final class Backend {
    public static BackendServer server;

    private Backend() {
    }

    /** Boots the app, starts a fresh server and points Config.apiUrl at it. */
    public static BackendServer start() throws IOException {
        // A fresh local broadcast manager (a static of the support library): the personal tab of an
        // earlier test's main screen never unregisters its receiver and would get this test's
        // sign-in broadcast.
        try {
            Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
            broadcasts.setAccessible(true);
            broadcasts.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        AppHost.boot();
        server = BackendServer.start();
        Config.apiUrl = server.url();
        return server;
    }

    public static void stop() {
        server.stop();
    }

    /** Idles the main looper, where the HTTP answers are handed back, until done holds. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the app");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Signs a seeded member in through the sign-in screen, as a user does. */
    public static LoginActivity signIn(String userid, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        login.usernameView.setText(userid);
        login.passwordView.setText(password);
        login.loginButton.performClick();
        await(login::isFinishing);
        return login;
    }
}
