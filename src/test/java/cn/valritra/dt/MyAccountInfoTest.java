package cn.valritra.dt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.valritra.dt.vo.ActiveUserInfo;
import cn.valritra.zhmm.Backend;
import cn.valritra.zhmm.MainActivity;
import cn.valritra.zhmm.MainActivity_;
import cn.valritra.zhmm.R;
import cn.valritra.zhmm.views.WheelView;

import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyAccountInfoTest {
    private JsonObject member;
    private ActivityController<MyAccountInfoActivity_> controller;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        shadowOf(Backend.signIn("13800000001", "abc123")).getNextStartedActivity();
        member = Backend.server.user("memberid", "1001");
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy(); // leaves the event bus
        }
        Backend.stop();
    }

    private MyAccountInfoActivity open(Intent intent) {
        controller = Robolectric.buildActivity(MyAccountInfoActivity_.class, intent).setup();
        MyAccountInfoActivity account = controller.get();
        Backend.await(() -> account.shopTypePicker != null);
        return account;
    }

    /**
     * The host's part: the screen's taps move the focus to its root view (requestRootFocus), which a
     * device's getCurrentFocus then answers; the host's answers only what it is told.
     */
    private static void rootFocused(MyAccountInfoActivity account) {
        shadowOf(account).setCurrentFocus(account.rootView);
    }

    @Test
    public void profileIsSavedOnTheServerAndShownOnThePersonalTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        main.findViewById(R.id.layout_t4).performClick();
        ShadowLooper.idleMainLooper();
        TextView name = (TextView) main.getCurrentFragment().getView().findViewById(R.id.personal_name);
        name.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        MyAccountInfoActivity account = open(opened);
        assertEquals("小满", account.nicknameEdit.getText().toString());
        assertEquals("13800000001", account.mobileView.getText().toString());

        account.nicknameEdit.requestFocus();
        account.nicknameEdit.setText("小满满");
        account.findViewById(R.id.linear_address).performClick();
        account.addressPicker.findViewById(R.id.finish).performClick();
        assertEquals("广东省广州市天河区", account.addressView.getText().toString());
        account.detailAddressEdit.setText("天河路1号");
        account.shopNameEdit.setText("小满的店");
        account.shopTypeView.performClick();
        ((WheelView) account.shopTypePicker.findViewById(R.id.wheel1)).setDefault(1);
        account.shopTypePicker.findViewById(R.id.finish).performClick();
        assertEquals("天猫店", account.shopTypeView.getText().toString());

        rootFocused(account);
        account.findViewById(R.id.right_title_txt).performClick();
        Backend.await(account::isFinishing);
        assertEquals("修改资料成功", ShadowToast.getTextOfLatestToast());
        assertEquals("小满满", member.get("nickname").getAsString());
        assertEquals("广东省广州市天河区", member.get("cityinfo").getAsString());
        assertEquals("天河路1号", member.get("address").getAsString());
        assertEquals("小满的店", member.get("shopname").getAsString());
        assertEquals(2, member.get("shoptype").getAsInt());
        ActiveUserInfo stored = MainApplication.getInstance().loadActiveUser();
        assertEquals("小满满", stored.getNickname());
        assertEquals(2, stored.getShoptype());

        assertEquals(101, shadowOf(account).getResultCode());
        shadowOf(main).receiveResult(opened, 101, null);
        assertEquals("小满满", name.getText().toString());
    }

    @Test
    public void avatarFromCameraOrGalleryIsCroppedUploadedAndShown() throws Exception {
        MyAccountInfoActivity account = open(new Intent(Intent.ACTION_VIEW));
        List<String> broadcast = new ArrayList<String>();
        LocalBroadcastManager.getInstance(account).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcast.add(intent.getStringExtra("avatar"));
            }
        }, new IntentFilter("com.dianzhuan.app.fragment.UPDATE_USERINFO"));

        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, choose(account, R.id.btn_takepicture).getAction());
        Intent gallery = choose(account, R.id.btn_chooseimage);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", picture);
        shadowOf(account).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowLooper.idleMainLooper();

        Intent crop = shadowOf(account).getNextStartedActivity();
        assertEquals(picture.getPath(), crop.getStringExtra("input_uri"));
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        cropper.findViewById(R.id.finish_btn).performClick();
        Backend.await(() -> !broadcast.isEmpty());

        String avatar = member.get("avatar").getAsString();
        String file = avatar.substring(avatar.lastIndexOf('/') + 1);
        assertArrayEquals(Files.readAllBytes(new File(crop.getStringExtra("output_uri")).toPath()),
                Backend.server.files.get(file));
        assertEquals(avatar, broadcast.get(0));
        assertEquals(avatar, MainApplication.getInstance().loadActiveUser().getAvatar());
        assertEquals("修改头像成功", ShadowToast.getTextOfLatestToast());
        Backend.await(() -> shownImage(account.avatarView) != null
                && shownImage(account.avatarView) == cached(avatar));
    }

    /** Opens the avatar popup and picks a source; answers the chooser's intent. */
    private static Intent choose(MyAccountInfoActivity account, int source) {
        rootFocused(account);
        account.avatarView.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(source).performClick();
        return shadowOf(account).getNextStartedActivity();
    }

    private static Bitmap shownImage(View view) {
        Object drawable = ((android.widget.ImageView) view).getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    private static Bitmap cached(String url) {
        for (String key : ImageLoader.getInstance().getMemoryCache().keys()) {
            if (key.startsWith(url + "_")) {
                return ImageLoader.getInstance().getMemoryCache().get(key);
            }
        }
        return null;
    }
}
