package cn.valritra.zhmm;

import static org.junit.Assert.fail;

import cn.valritra.dt.MainApplication;
import cn.valritra.dt.util.AppSettings;
import cn.valritra.dt.util.Config;
import cn.valritra.server.BackendServer;

import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Test side of the backend replacement: a fresh server per test, answers awaited, sign-in as a user does it. */
public final class Backend {
    public static BackendServer server;

    private Backend() {
    }

    /** Boots the app signed out (as sign-out leaves it), starts a fresh server and points Config.apiUrl at it. */
    public static BackendServer start() throws IOException {
        AppHost.boot();
        MainApplication.getInstance().clearLogin();
        AppSettings.getInstance(MainApplication.getInstance()).setLoginFlag(false);
        server = BackendServer.start();
        Config.apiUrl = server.url();
        return server;
    }

    public static void stop() {
        server.stop();
    }

    /**
     * Runs the main looper, where the HTTP answers are handed back, until done holds; its clock runs on,
     * so delayed posts (a list's first refresh) happen too.
     */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the app");
            }
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The text of the last toast shown, plain or custom (UiUtils.makeCustomToast). */
    public static String toast() {
        ShadowLooper.idleMainLooper();
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        TextView custom = toast.getView() == null ? null : (TextView) toast.getView().findViewById(R.id.tv_toast);
        return custom != null ? custom.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Signs a seeded member in through the sign-in screen, reached signed out, as a user does. */
    public static LoginActivity signIn(String userid, String password) {
        MainApplication.getInstance().clearLogin();
        LoginActivity login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        login.usernameView.setText(userid);
        login.passwordView.setText(password);
        login.loginButton.performClick();
        await(login::isFinishing);
        return login;
    }
}
