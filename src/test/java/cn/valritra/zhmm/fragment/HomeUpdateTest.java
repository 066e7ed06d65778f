package cn.valritra.zhmm.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.valritra.zhmm.Backend;
import cn.valritra.zhmm.MainActivity;
import cn.valritra.zhmm.R;
import cn.valritra.zhmm.util.FileUtils;
import cn.valritra.zhmm.util.UpdateService;
import cn.valritra.zhmm.views.VersionDialog;

import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeUpdateTest {
    private JsonObject version;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        version = Backend.server.data.getAsJsonObject("appversion");
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    private static VersionDialog versionDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof VersionDialog && d.isShowing()) {
                return (VersionDialog) d;
            }
        }
        return null;
    }

    private void newerVersion(int forceupdate) {
        version.addProperty("versioncode", "220");
        version.addProperty("versiondesc", "2.2.0");
        version.addProperty("changelog", "首页改版，提现更快到账");
        version.addProperty("forceupdate", forceupdate);
    }

    private static VersionDialog openHomeAndAwaitPrompt() {
        HomeTest.openHome();
        Backend.await(() -> versionDialog() != null);
        return versionDialog();
    }

    @Test
    public void newerVersionPromptsAndTheDownloadGoesToTheInstaller() throws Exception {
        newerVersion(0);
        VersionDialog dialog = openHomeAndAwaitPrompt();
        assertEquals(version.get("changelog").getAsString(), ((TextView) dialog.findViewById(R.id.cont)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_dialog_cancel).getVisibility());

        dialog.findViewById(R.id.btn_bank_save).performClick();
        Application app = RuntimeEnvironment.getApplication();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
        // called straight, so the main looper stays still and the download's answer waits for the await below
        Robolectric.buildService(UpdateService.class, start).create().get().onStartCommand(start, 0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        Backend.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals(FileUtils.getPath("goodshop_main_2.2.0_220"), apk.getPath());
        String url = version.get("updateurl").getAsString();
        assertArrayEquals(Backend.server.files.get(url.substring(url.lastIndexOf('/') + 1)), Files.readAllBytes(apk.toPath()));
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void forcedUpdateHasNoCancel() {
        newerVersion(1);
        VersionDialog dialog = openHomeAndAwaitPrompt();
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_dialog_cancel).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void upToDateVersionShowsNoPrompt() {
        MainActivity activity = HomeTest.openHome();
        Backend.await(() -> HomeTest.gridCount(activity) > 0);
        long settled = System.currentTimeMillis() + 500;
        Backend.await(() -> System.currentTimeMillis() > settled);
        assertNull(versionDialog());
    }
}
