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

import com.google.gson.JsonArray;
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
    private JsonArray versions;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        HomeTest.signedOut();
        versions = Backend.server.data.getAsJsonArray("versions");
    }

    @After
    public void tearDown() {
        HomeTest.signedOut();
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

    private static VersionDialog openHomeAndAwaitPrompt() {
        HomeTest.openHome();
        Backend.await(() -> versionDialog() != null);
        return versionDialog();
    }

    @Test
    public void newerVersionPromptsAndTheDownloadGoesToTheInstaller() throws Exception {
        VersionDialog dialog = openHomeAndAwaitPrompt();
        JsonObject newest = versions.get(1).getAsJsonObject();
        assertEquals(newest.get("changelog").getAsString(), ((TextView) dialog.findViewById(R.id.cont)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_dialog_cancel).getVisibility());

        dialog.findViewById(R.id.btn_bank_save).performClick();
        Application app = RuntimeEnvironment.getApplication();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        Backend.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals(FileUtils.getPath("goodshop_main_2.2.0_220"), apk.getPath());
        assertArrayEquals(Backend.server.files.get("goodshop_2.2.0.apk"), Files.readAllBytes(apk.toPath()));
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void forcedUpdateHasNoCancel() {
        versions.get(1).getAsJsonObject().addProperty("forceupdate", 1);
        VersionDialog dialog = openHomeAndAwaitPrompt();
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_dialog_cancel).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void upToDateVersionShowsNoPrompt() {
        versions.remove(1);
        MainActivity activity = HomeTest.openHome();
        Backend.await(() -> HomeTest.gridCount(activity) == 4);
        long settled = System.currentTimeMillis() + 500;
        Backend.await(() -> System.currentTimeMillis() > settled);
        assertNull(versionDialog());
    }
}
