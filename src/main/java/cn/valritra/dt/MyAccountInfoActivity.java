/*
 * Lets the signed-in user view and edit their profile (nickname, city, detailed address, shop name
 * and shop type) and replace their avatar. Edits go to the server through ApiClient and, on
 * success, into the ActiveUserInfo held by MainApplication. Leaving the nickname field saves the
 * form at once, while the submit path saves every field and closes the page. An avatar change runs
 * in steps: a popup offers camera or gallery, and the result comes back through onActivityResult
 * and the a callbacks. Message 10 on the handler then opens CropImageActivity with an output path,
 * and a StatusCode event uploads that file. The chooser state is kept in the instance state bundle
 * so it survives the activity being recreated while another app is in front.
 */
package cn.valritra.dt;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.valritra.dt.component.AvatarPopupWindow;
import cn.valritra.dt.event.StatusCode;
import cn.valritra.dt.util.ActivityHelper;
import cn.valritra.dt.util.AppSettings;
import cn.valritra.dt.util.Logger;
import cn.valritra.dt.util.UiUtils;
import cn.valritra.dt.vo.ActiveUserInfo;
import cn.valritra.zhmm.MainActivity_;
import cn.valritra.zhmm.R;
import cn.valritra.zhmm.base.BaseActivity;
import cn.valritra.zhmm.util.ImageLoader2;
import cn.valritra.zhmm.util.ApiClient;
import cn.valritra.zhmm.util.FloatingAdManager;
import cn.valritra.zhmm.util.JsonResponseHandler;
import cn.valritra.zhmm.util.JsonUtil;
import cn.valritra.zhmm.util.PermissionUtil;
import cn.valritra.zhmm.views.AddressPickerDialog;
import cn.valritra.zhmm.views.AddressPickerDialog2;
import cn.valritra.zhmm.vo.MapBean;
import cn.valritra.zhmm.vo.ShopTypeVo;

import com.c.a.a.e;
import com.c.a.a.f;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 我的账户信息
 */
public class MyAccountInfoActivity extends BaseActivity implements Handler.Callback, e {

    ImageLoader2 imageLoader;
    AddressPickerDialog addressPicker;
    AddressPickerDialog2 shopTypePicker;
    /**
     * Profile loaded in initViews. Its setters are updated after each successful save, and the
     * result is written back through saveActiveUser.
     */
    ActiveUserInfo userInfo;

    public CircleImageView avatarView;
    public EditText nicknameEdit;
    public TextView mobileView;
    public TextView addressView;
    public EditText shopNameEdit;
    public EditText detailAddressEdit;
    public TextView shopTypeView;
    /**
     * Made focusable on demand so it can take focus away from the edit fields; see
     * requestRootFocus and the touch listener in initViews.
     */
    public View rootView;

    /**
     * Built in onCreate with this activity as its callback, so messages sent to it run
     * handleMessage on the thread that created it, the main thread.
     */
    protected Handler handler;
    protected f imageChooser;
    /**
     * Path of the picked or captured image. It is set from b() by takePhoto and pickFromGallery,
     * replaced by the a(b) callback, cleared to empty by a(String), and passed to the cropper as
     * input_uri.
     */
    protected String mediaPath;
    /**
     * Either 294 (takePhoto) or 291 (pickFromGallery). It is kept so createImageChooser can
     * rebuild the chooser with the same type after recreation.
     */
    protected int chooserType;
    /**
     * Crop output path set in handleMessage; submitAvatar uploads whatever file exists at this
     * path.
     */
    protected String uploadPath;
    /**
     * Selects the crop shape in handleMessage: 1 gives a 10:10 crop, 2 gives a 1024:540 crop, and
     * any other value stops the crop launch.
     */
    protected int uploadType = 1;

    protected AvatarPopupWindow avatarPopup;

    /**
     * Used here only for its network check before an avatar upload.
     */
    protected AppSettings networkHelper;
    protected ProgressDialog progressDialog;

    private final String pageName = "MyAccountInfoPage";
    private MyAccountInfoActivity activity;
    /**
     * Shop type id sent as shoptype. It starts from the saved profile and changes when the user
     * picks an entry in shopTypePicker.
     */
    private int shopTypeId;

    private String[] chooserItems = new String[]{"本地图片", "拍照"};

    /**
     * Sends the same five fields to the same endpoint as submitProfile, but runs when the nickname
     * field loses focus. On success only the nickname is copied into userInfo. That nickname is
     * read again from the field at reply time, not taken from the value sent, and the user stays
     * on the page. The other fields reach the local profile only through submitProfile.
     */
    void saveProfile() {

        RequestParams params = new RequestParams();

        final String nickname = nicknameEdit.getText()
                .toString();
        final String cityInfo = addressView.getText().toString();
        final String address = detailAddressEdit.getText()
                .toString();
        final String shopName = shopNameEdit.getText().toString();

        params.put("nickname", nickname);
        params.put("cityinfo", cityInfo);
        params.put("address", address);
        params.put("shopname", shopName);
        params.put("shoptype", shopTypeId);

        ApiClient.getInstance().request(
                "/dt/profile/modify",
                params, new JsonResponseHandler() {

                    @Override
                    public void onSuccess(int errorcode,
                                  JSONObject jobj) {
                        String nicknameStr = nicknameEdit.getText()
                                .toString();
                        userInfo.setNickname(nicknameStr);
                        MainApplication.getInstance()
                                .saveActiveUser(userInfo);

                    }

                    @Override
                    public void onFailure(int status,
                                  String message) {
                        // A failure shows the server's message and leaves the local profile
                        // unchanged.
                        Toast.makeText(activity, message,
                                Toast.LENGTH_SHORT).show();

                    }

                });

    }




    /**
     * Wired to the title bar's submit text. Unlike saveProfile, success copies all five sent
     * values into userInfo and persists it. These are the values captured when the request was
     * built, not what the fields hold when the reply arrives. It then hides the keyboard and
     * closes the page.
     */
    void submitProfile() {

        RequestParams params = new RequestParams();

        final String nickname = nicknameEdit.getText()
                .toString();
        final String  cityInfo = addressView.getText().toString();
        final String address = detailAddressEdit.getText()
                .toString();
        final String shopName = shopNameEdit.getText().toString();

        params.put("nickname", nickname);
        params.put("cityinfo", cityInfo);
        params.put("address", address);
        params.put("shopname", shopName);
        // shopTypeId is sent even if the shop type list never loaded; in that case it keeps the
        // value taken from the saved profile.
        params.put("shoptype", shopTypeId);

        ApiClient.getInstance().request(
                "/dt/profile/modify",
                params, new JsonResponseHandler() {

                    @Override
                    public void onSuccess(int errorcode,
                                  JSONObject jobj) {
                        Toast.makeText(activity, "修改资料成功",
                                Toast.LENGTH_SHORT).show();
                        userInfo.setNickname(nickname );
                        userInfo.setCityinfo(cityInfo);
                        userInfo.setAddress(address);
                        userInfo.setShopname(shopName);
                        userInfo.setShoptype(shopTypeId);
                        MainApplication.getInstance()
                                .saveActiveUser(userInfo);

                        InputMethodManager imm = (InputMethodManager) activity
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        if(imm!=null){

                            // getCurrentFocus can return null when no view holds focus, and then
                            // there is no keyboard to hide.
                            View currentFocusView = activity.getCurrentFocus();
                            if (currentFocusView != null) {
                                imm.hideSoftInputFromWindow(currentFocusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        }

                        // result code telling the caller to refresh the account info
                        setResult(101);
                        finish();

                    }

                    @Override
                    public void onFailure(int status,
                                  String message) {
                        // On failure the page stays open with the edits still in the fields.
                        Toast.makeText(activity, message,
                                Toast.LENGTH_SHORT).show();

                    }

                });

    }

    /**
     * Uploads the cropped image as the file part to the avatar endpoint. The reply must carry a
     * boolean success and, when it is true, the new avatar URL. That URL is stored in the profile,
     * shown in avatarView, and broadcast locally so screens listening for the UPDATE_USERINFO
     * action can refresh.
     */
    void uploadAvatar(File file) {
        Logger.debug("test","submitUserAvatar" + file.getAbsolutePath());

        RequestParams params = new RequestParams();
        // If put throws, the exception is only printed and the upload call below still runs.
        try {
            params.put("file", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        ApiClient.getInstance().upload(
                "/dt/avatar/upload", params,
                new JsonResponseHandler() {

                    @Override
                    public void onSuccess(int status, JSONObject jobj) {
                        try {
                            boolean result = jobj.getBoolean("success");
                            if (result) {
                                String avatar = jobj.getString("avatar");
                                // This copy is loaded fresh from MainApplication and shadows the
                                // userInfo field, so the field keeps its earlier avatar value.
                                ActiveUserInfo userInfo = MainApplication
                                        .getInstance().loadActiveUser();
                                userInfo.setAvatar(avatar);

                                MainApplication.getInstance()
                                        .saveActiveUser(userInfo);

                                imageLoader.displayImage(avatar, avatarView);

                                Toast.makeText(activity, "修改头像成功",
                                        Toast.LENGTH_SHORT).show();

                                // Sent through LocalBroadcastManager, so only receivers registered
                                // in this app's process get it; the avatar extra carries the new
                                // URL.
                                Intent intent = new Intent("com.dianzhuan.app.fragment.UPDATE_USERINFO");
                                intent.putExtra("avatar",avatar);
                                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

                            } else {
                                Toast.makeText(activity, "上传头像失败",
                                        Toast.LENGTH_SHORT).show();
                                progressDialog.dismiss();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(activity, "上传头像失败",
                                    Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(int status, String message) {
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT)
                                .show();
                        Log.d("test",message);
                        progressDialog.dismiss();
                    }
                });

    }

    /**
     * Taking focus off the nickname field first makes it run saveProfile before the picker covers
     * the page.
     */
    void showAddressPicker() {
        requestRootFocus();

        addressPicker.show();
    }

    /**
     * shopTypePicker stays null until loadShopTypes succeeds, so before that, or after a failed
     * load, a tap does nothing.
     */
    void showShopTypePicker() {
        requestRootFocus();
        if (shopTypePicker != null) {
            shopTypePicker.show();
        }
    }

    /**
     * Creates the popup on first use and reuses it afterwards. Each call shows the popup if it is
     * hidden and dismisses it if it is shown. requestRootFocus runs first, so the anchor given to
     * showAtLocation is whichever view then holds focus.
     */
    void toggleAvatarPopup() {
        requestRootFocus();
        if (avatarPopup == null) {
            avatarPopup = createAvatarPopup(activity);
        }
        if (avatarPopup.isShowing()) {
            avatarPopup.dismiss();

        } else {
            avatarPopup.showAtLocation(getCurrentFocus(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            avatarPopup.update();
        }
    }

    /**
     * Both choices set uploadType to 1, which selects the square crop in handleMessage. Taking a
     * picture goes through a permission request first, while choosing from the gallery starts at
     * once. The context parameter is not read; the popup is built on activity.
     */
    private AvatarPopupWindow createAvatarPopup(Context context) {
        AvatarPopupWindow popup = new AvatarPopupWindow(activity);

        popup.setListener(new AvatarPopupWindow.AvatarSelectListener() {

            @Override
            public void onTakePicture() {
                uploadType = 1;
                // the camera is opened once permission request 1 is granted
                PermissionUtil.requestPermission(activity, 1, permissionCallback);

            }

            @Override
            public void onChooseImage() {
                uploadType = 1;
                pickFromGallery();

            }
        });

        return popup;
    }


    /**
     * Shared by createAvatarPopup and onRequestPermissionsResult. Request code 1 is the only code
     * it acts on; any other code is ignored.
     */
    private PermissionUtil.PermissionCallback permissionCallback = new PermissionUtil.PermissionCallback() {
        @Override
        public void onPermissionResult(int requestCode) {
            switch(requestCode)
            {
                case 1:
                    takePhoto();
                    break;
            }
        }
    };


    /**
     * Passes the system's permission answer to PermissionUtil with the same callback, which is how
     * a granted request 1 reaches takePhoto.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults, permissionCallback);
    }



    /**
     * Builds a new f with type 294, passes it this activity (which implements e), and stores the
     * path returned by b() in mediaPath. chooserType is set first so onSaveInstanceState can keep
     * it. Any exception from b() is only printed, and mediaPath keeps its earlier value.
     */
    private void takePhoto() {
        chooserType = 294;
        imageChooser = new f(this,
                294,"", false);
        imageChooser.a(this);
        try {
            mediaPath = imageChooser.b();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as takePhoto but with type 291; onActivityResult accepts both 291 and 294 as
     * request codes.
     */
    private void pickFromGallery() {
        chooserType = 291;
        imageChooser = new f(this,
                291,"", false);
        imageChooser.a(this);
        try {
            mediaPath = imageChooser.b();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used by onActivityResult when imageChooser is null. That happens after recreation, because
     * the chooser itself is not saved in the bundle. It rebuilds the f from the restored
     * chooserType and mediaPath, passing true where takePhoto and pickFromGallery pass false.
     */
    private void createImageChooser() {
        imageChooser = new f(this, chooserType, "", true);
        imageChooser.a(this);
        imageChooser.a(mediaPath);
    }

    /**
     * Title bar back button. It hides the floating ad and the keyboard, finishes this page, and
     * opens MainActivity_ with the slide-right transition.
     */
    void returnToMain() {


        FloatingAdManager.getInstance().hide();

        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm!=null){

            View currentFocusView = activity.getCurrentFocus();
            if (currentFocusView != null) {
                imm.hideSoftInputFromWindow(currentFocusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        activity.finish();

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(activity, MainActivity_.class);
        startActivity(intent);
        activity.overridePendingTransition(R.anim.push_right_in,
                R.anim.push_right_out);

    }

    /**
     * EventBus delivers this on the main thread because of the onEventMainThread name; the
     * activity is registered in onCreate and unregistered in onDestroy. Codes 1 and 2 lead to the
     * same upload, and any other code is ignored.
     */
    public void onEventMainThread(StatusCode event) {

        if (event.getCode() == 1) {

            submitAvatar();
        } else if (event.getCode() == 2) {
            submitAvatar();
        }
    }

    /**
     * Uploads the file at uploadPath. With no network it only shows a toast. If there is no file
     * at that path, or uploadPath is empty or null, it shows a toast, dismisses the progress
     * dialog and stops. Otherwise it sets the dialog text and calls uploadAvatar.
     */
    protected void submitAvatar() {
        if (!networkHelper.checkNetworkAvailable())
            UiUtils.makeCustomToast(activity,
                    getString(R.string.error_network_tip), Toast.LENGTH_SHORT)
                    .show();
        else {
            File file = null;
            if (!TextUtils.isEmpty(uploadPath)) {
                file = new File(uploadPath);
            }
            if (file == null || !file.exists())
            {
                UiUtils.makeCustomToast(activity,
                        "保存失败~~~", Toast.LENGTH_SHORT)
                        .show();
                progressDialog.dismiss();
                return;
            }
            progressDialog.setMessage("正在保存头像...");

            uploadAvatar(file);


        }
    }

    /**
     * Keeps the chooser state across recreation. Without it, onActivityResult would rebuild the
     * chooser with chooserType 0 and a null mediaPath.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("upload_type", uploadType);
        outState.putInt("chooser_type", chooserType);
        outState.putString("media_path", mediaPath);
        super.onSaveInstanceState(outState);
    }

    /**
     * Each key is read only if present, so a missing key leaves the field unchanged (uploadType 1,
     * chooserType 0, mediaPath null on a fresh instance).
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("upload_type")) {
                uploadType = savedInstanceState.getInt("upload_type");
            }
            if (savedInstanceState.containsKey("chooser_type")) {
                chooserType = savedInstanceState.getInt("chooser_type");
            }
            if (savedInstanceState.containsKey("media_path")) {
                mediaPath = savedInstanceState.getString("media_path");
            }
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Sets up shared helpers only; the view fields are not bound yet. In MyAccountInfoActivity_,
     * setContentView runs after this returns and leads to initViews, so code here must not touch
     * the view fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        EventBus.getDefault().register(this);
        ActivityHelper.addActivity(this);
        imageLoader = new ImageLoader2(R.mipmap.user_pic, activity);
        handler = new Handler(activity);
        networkHelper = AppSettings.getInstance(this);
        // Back can cancel the dialog, but a touch outside it cannot.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle("");
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        ActivityHelper.removeActivity(this);
        super.onDestroy();
    }

    /**
     * Fetches the shop type list and turns each entry into a MapBean of id and name. It shows the
     * name whose id equals shopTypeId; a later duplicate id overwrites an earlier match, and no
     * match leaves the view's text as it was. The picker is built only on success. A failed
     * request, or a reply without a data key, leaves shopTypePicker null.
     */
    private void loadShopTypes() {

        RequestParams params = new RequestParams();
            ApiClient.getInstance().request(
                    "/dt/shoptype/list", params,
                    new JsonResponseHandler() {

                        @Override
                        public void onSuccess(int status, JSONObject jobj) {

                            try {
                                ArrayList<ShopTypeVo> shopTypeVos = (ArrayList<ShopTypeVo>) JsonUtil.parseList(jobj.getString("data"), ShopTypeVo[].class);
                                ArrayList<MapBean> shopTypes = new ArrayList<MapBean>();
                                for (ShopTypeVo shopTypeVo : shopTypeVos) {
                                    shopTypes.add(new MapBean(
                                            shopTypeVo.shoptypeid, shopTypeVo.shoptypename));

                                    if(shopTypeId == shopTypeVo.shoptypeid){
                                        shopTypeView.setText(shopTypeVo.shoptypename);
                                    }
                                }


                                shopTypePicker = new AddressPickerDialog2(activity,shopTypes);
                                shopTypePicker.setListener(new AddressPickerDialog2.OnAddressSelectedListener() {
                                    @Override
                                    public void onAddressSelected(MapBean shopType) {
                                        shopTypeView.setText(shopType.value);
                                        // The picked index becomes the id that both save methods
                                        // send.
                                        shopTypeId = shopType.index;
                                    }
                                });

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFailure(int status, String message) {

                        }

                    });

    }

    /**
     * Called from MyAccountInfoActivity_.onViewChanged once the view fields are assigned. It fills
     * the fields from the saved profile and starts loadShopTypes, which fills in the shop type
     * name when its reply arrives.
     */
    protected void initViews() {

        userInfo = MainApplication.getInstance()
                .loadActiveUser();

        ((TextView) findViewById(R.id.title_txt)).setText("我的信息");
        ((TextView) findViewById(R.id.right_title_txt)).setText("提交");

        addressPicker = new AddressPickerDialog(this);
        addressPicker.setListener(new AddressPickerDialog.AddressSelectListener() {

            @Override
            public void onAddressSelected(String cityInfo) {
                addressView.setText(cityInfo);
            }
        });


        // A null value is shown as an empty field.
        nicknameEdit.setText(userInfo.getNickname() == null ? "" : userInfo.getNickname());

        if(!TextUtils.isEmpty(userInfo.getAvatar()))
        {
            // Double quotes are stripped from the stored avatar before it is loaded; an empty or
            // null avatar skips loading.
            String avatarUrl = userInfo.getAvatar().replace("\"","");
            imageLoader.displayImage(avatarUrl, avatarView);
        }



        mobileView.setText(""+userInfo.getMobile());
        addressView.setText(userInfo.getCityinfo() == null ? "" : userInfo.getCityinfo());
        detailAddressEdit.setText(userInfo.getAddress() == null ? "" : userInfo.getAddress());
        shopNameEdit.setText(userInfo.getShopname() == null ? "" : userInfo.getShopname());
        // Set before loadShopTypes so its reply can match this id to a name.
        shopTypeId = userInfo.getShoptype();
        loadShopTypes();

        // Leaving the nickname field saves the form at once. The rootView touch listener and
        // requestRootFocus are what move focus away from it.
        nicknameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                  saveProfile();
                }

            }
        });

        // Any touch on the page pulls focus to rootView, which ends nickname editing and so
        // triggers saveProfile. Returning false leaves the touch unconsumed for other handlers.
        rootView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rootView.setFocusable(true);
                rootView.setFocusableInTouchMode(true);
                rootView.requestFocus();

                return false;
            }
        });

    }

    /**
     * The same focus grab as the touch listener, used before opening either picker or the avatar
     * popup.
     */
    void requestRootFocus() {
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
    }

    /**
     * Runs on the handler's thread when the a(b) callback sends message 10. Any other message code
     * returns true without action.
     */
    @Override
    public boolean handleMessage(Message msg) {
        boolean result = true;
        switch (msg.what) {
            // an image has been chosen; open the cropper on it
            case 10:

                // The crop output always goes to the same upload.jpg in the app's image directory,
                // replacing any earlier file; submitAvatar later reads this path.
                uploadPath = MainApplication.getInstance().dataManager
                        .getImageDir() + "/upload.jpg";

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setClass(activity,
                        CropImageActivity.class);
                intent.putExtra("input_uri", mediaPath);

                intent.putExtra("output_uri", uploadPath );

                // For example, uploadType 1 asks for a 10 by 10 ratio, a square crop, and 2 asks
                // for 1024 by 540. Any other value returns false before startActivity, so no crop
                // page opens.
                switch (uploadType) {

                    case 1:
                        intent.putExtra("ASPECT_RATIO_X", 10);
                        intent.putExtra("ASPECT_RATIO_Y", 10);
                        intent.putExtra("CropImageEventType", 1);

                        break;
                    case 2:
                        intent.putExtra("ASPECT_RATIO_X", 1024);
                        intent.putExtra("ASPECT_RATIO_Y", 540);
                        intent.putExtra("CropImageEventType", 2);

                        break;
                    default:

                        return false;
                }

                startActivity(intent);

                overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
                break;

            default:

                break;
        }
        return result;
    }

    /**
     * Finishes with the slide-right transition without calling super.
     */
    @Override
    public void onBackPressed() {
        activity.finish();
        activity.overridePendingTransition(R.anim.push_right_in,
                R.anim.push_right_out);
    }

    /**
     * Reports page end and pause to analytics under pageName, paired with the calls in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();

        com.umeng.analytics.MobclickAgent.onPageEnd(pageName);
        com.umeng.analytics.MobclickAgent.onPause(activity);
    }

    @Override
    protected void onResume() {
        super.onResume();

        com.umeng.analytics.MobclickAgent.onPageStart(pageName);
        com.umeng.analytics.MobclickAgent.onResume(activity);
    }

    /**
     * Only a successful result for request code 291 or 294 is handled, so a cancelled pick does
     * nothing. The progress dialog shown here is dismissed by either a callback.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 291 || requestCode == 294) {
                if (imageChooser == null) {
                    createImageChooser();

                }

                progressDialog.setMessage("请稍后...");
                progressDialog.show();

                imageChooser.a(requestCode, intent);
            }
        }
    }

    /**
     * Success callback: it stores the chosen path and sends message 10, so the crop launch happens
     * in handleMessage on the handler's thread. runOnUiThread lets this callback be called from
     * any thread while the dialog is still touched on the UI thread.
     */
    @Override
    public void a(com.c.a.a.b images) {
        mediaPath = images.a();
        handler.sendEmptyMessage(10);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
            }
        });

    }

    /**
     * Failure callback: it clears mediaPath to empty and asks the user to choose another image; no
     * crop is started.
     */
    @Override
    public void a(String s) {
        mediaPath = "";

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, "选择图片失败,请换一张", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        });
    }

}
