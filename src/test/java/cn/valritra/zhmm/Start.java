package cn.valritra.zhmm;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.valritra.dt.util.Config;
import cn.valritra.server.BackendServer;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as a device would: the backend replacement on 127.0.0.1, the application from the
 * manifest, then the launcher activity. Prints the texts on screen and writes target/screen.png,
 * then follows the launcher to the screen it opens.
 */
public class Start {

    public static void main(String[] args) throws Exception {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Run.class);
        for (org.junit.runner.notification.Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @org.robolectric.annotation.Config(qualifiers = "w480dp-h800dp-mdpi")
    public static class Run {
        @Test
        public void start() throws Exception {
            BackendServer server = BackendServer.start();
            Config.apiUrl = server.url();
            try {
                AppHost.boot();
                Activity launcher = Robolectric.buildActivity(Welcome_.class).setup().get();
                show("launcher", launcher, "target/screen.png");
                ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
                Activity next = Robolectric.buildActivity(Class.forName(Shadows.shadowOf(launcher).getNextStartedActivity().getComponent().getClassName()).asSubclass(Activity.class)).setup().get();
                show("next", next, "target/screen-next.png");
            } finally {
                server.stop();
            }
        }

        private static void show(String label, Activity activity, String png) throws Exception {
            View root = activity.getWindow().getDecorView();
            System.out.println("== " + label + ": " + activity.getClass().getName());
            printTexts(root);
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("(screenshot: " + png + ")");
        }

        private static void printTexts(View view) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("  " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    printTexts(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
