/*
 * Runs the sign-in screen. Account-and-password login posts a signed request through
 * ApiClient.login, while Taobao, QQ and WeChat logins each send a third-party identity to their
 * own /dt/.../login endpoint. The three third-party paths share one clipboard-code step: the
 * stored code is preferred, a configured regex trims it, and it is sent as cb_pwd. Each server
 * reply is handed to onLoginSuccess, which copies account fields into AppSettings, opens the main
 * screen, sends refresh broadcasts and finishes. The WeChat result arrives by local broadcast, so
 * the receiver registered in onCreate has to be unregistered in onDestroy.
 */
package cn.valritra.zhmm;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.valritra.dt.MainApplication;
import cn.valritra.dt.util.ActivityHelper;
import cn.valritra.dt.util.AppSettings;
import cn.valritra.dt.util.SignUtil;
import cn.valritra.dt.util.UiUtils;
import cn.valritra.zhmm.base.BaseActivity;
import cn.valritra.zhmm.util.ApiClient;
import cn.valritra.zhmm.util.JsonResponseHandler;
import cn.valritra.zhmm.util.PermissionUtil;
import cn.valritra.zhmm.util.QqLoginHelper;
import cn.valritra.zhmm.util.WeChatLogin;

import com.ali.auth.third.core.model.Session;
import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.alibaba.baichuan.android.trade.callback.AlibcLoginCallback;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the dialog listener callbacks a, b and c, but only a does anything, and only for id
 * 102.
 */
public class LoginActivity extends BaseActivity implements eu.inmite.android.lib.dialogs.ISimpleDialogListener {
	 

    public EditText passwordView;
    
    public Button loginButton;
    
    public TextView findPwdView;

    public TextView usernameView;
 
    /**
     * Set to this in onCreate so that anonymous callbacks can use the activity as a Context.
     */
    private LoginActivity activity;
    
    private UrlHandler handler;
    
    private final String pageName = "LoginPage";

    private AppSettings settings;
    
    /**
     * Read only by a, and only below API 9, where it is opened in an external viewer.
     */
    private String updateUrl;

    private boolean loginPending = false;
    private String lastCode = "";
    private long lastTimestamp = 0;

    /**
     * Built in onCreate: loading, empty and failed avatars all show the handportrait placeholder.
     * Images are cached in memory and on disk and decoded as RGB_565, which uses two bytes per
     * pixel instead of four.
     */
    public DisplayImageOptions displayOptions;
    
    void close(){
    	
    	// A missing loginType extra counts as "1". Only "0" starts the main screen before
    	// finishing; any other value just finishes.
    	String logintype = activity.getIntent().getStringExtra("loginType") ;
    	if(logintype==null)
    		logintype = "1" ;
    	if(logintype.equals("0")){
	    	Intent mainIntent = new Intent();
			mainIntent.setClass(activity,MainActivity_.class);
			startActivity(mainIntent);
    	}
     	finish();
    }
    
    void login(){
    	
    	// The username is checked first, so with both fields empty only the username toast
    	// appears. Either check returns before any network call.
    	if(TextUtils.isEmpty(usernameView.getText())){
    		UiUtils.makeCustomToast(this, this.getString(R.string.activity_login_username_empty), Toast.LENGTH_SHORT).show();
    		return;
    	}
    	
    	if(TextUtils.isEmpty(passwordView.getText())){
    		UiUtils.makeCustomToast(this, this.getString(R.string.activity_login_password_empty), Toast.LENGTH_SHORT).show();
    		return;
    	}
    	doLogin(usernameView.getText().toString(), passwordView.getText().toString());
    }
    
    void loginWeixin(){
    	WeChatLogin wl = new WeChatLogin(activity);
    	wl.loginWeChat();
    }
    
    void loginTaobao(){
    	final AlibcLogin alibcLogin = AlibcLogin.getInstance();
        // If Taobao authorization fails, nothing happens and the user gets no feedback. On
        // success, the session's open id, nickname and avatar are posted with an empty password.
        alibcLogin.showLogin(activity, new AlibcLoginCallback() {
            @Override
            public void onSuccess() {
            	Session session = alibcLogin.getSession();
				RequestParams p = new RequestParams();
				p.put("userid", session.openId);
				p.put("userpwd", "");
				p.put("nickname", session.nick);
				p.put("avatar", session.avatarUrl);
				p.put("clientversion", "2.1.6");
				
				// Only the first clipboard item is read, and content without text counts as empty.
				ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = clipboard.getPrimaryClip();
				String pwdStr = "";
				if(clip != null) {
					ClipData.Item item = clip.getItemAt(0);
					pwdStr = item.getText() == null ? "" : item.getText().toString();
				}//判断淘口令是否为空，非空自己过滤获取真正的淘口令
				// Net effect of these three checks: a non-empty stored code always wins, and
				// clipboard text is used only when nothing is stored. E.g. clipboard "abc" with
				// stored "" gives "abc"; clipboard "abc" with stored "xyz" gives "xyz".
				if(!"".equals(pwdStr) && !"".equals(settings.getCbPassword())) {
					pwdStr = settings.getCbPassword();
				}
				if("".equals(pwdStr) && !"".equals(settings.getCbPassword())) {
					pwdStr = settings.getCbPassword();
				}
				if(!"".equals(pwdStr) && "".equals(settings.getCbPassword())) {
					pwdStr = pwdStr;
				}
				if(!"".equals(pwdStr)) {
					// The configured pattern needs a capturing group 1. On the first match the
					// code shrinks to that group; with no match the whole text is kept.
					Pattern p2 = Pattern.compile(settings.getCbPwdPattern());
					Matcher m2 = p2.matcher(pwdStr);
					if(m2.find()) {
						pwdStr = m2.group(1);
					}
				}
				
				// Written back so that a later login reuses it ahead of the clipboard. An empty
				// result clears the stored value.
				settings.setCbPassword(pwdStr);
				
				try {
					// A malformed percent escape makes URLDecoder throw IllegalArgumentException,
					// and the raw text is sent instead. On UnsupportedEncodingException no cb_pwd
					// is sent at all.
					p.put("cb_pwd", "".equals(pwdStr) ? "" : URLDecoder.decode(pwdStr,"utf-8").toString());
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					p.put("cb_pwd", pwdStr);
				}
            	
				String url ="/dt/taobao/login";
				ApiClient.getInstance().request(url, p, new JsonResponseHandler() {
						@Override
						public void onSuccess(int code, JSONObject json) {
							try {
								Toast.makeText(activity,"登录成功 ", Toast.LENGTH_LONG).show();
								// The Taobao flags and auth time are set before onLoginSuccess
								// parses the reply. If parsing fails, only the user flag is reset
								// and the auth flag stays true.
								AppSettings.getInstance(activity).setTaobaoUser(true);
								AppSettings.getInstance(activity).setTaobaoAuth(true);
								AppSettings.getInstance(activity).setLastTaobaoAuthTime(System.currentTimeMillis());
								onLoginSuccess(json);
							} catch (JSONException e) {
								AppSettings.getInstance(activity).setTaobaoUser(false);
								UiUtils.makeCustomToast(activity,
										getString(R.string.activity_login_fail),
										Toast.LENGTH_SHORT).show();
							}
						}
		
						@Override
						public void onFailure(int code, String msg) {
							UiUtils.makeCustomToast(activity, msg, Toast.LENGTH_SHORT).show();
						}
					});
			}

			@Override
			public void onFailure(int code, String msg) {
			}
       });

    }
    
    void loginQq(){
    	
    	// QQ supplies a user id and an access token, sent as userid and userpwd. The clipboard
    	// code then goes through the same steps as on the Taobao path.
    	QqLoginHelper qqLogin = new QqLoginHelper(activity, new QqLoginHelper.LoginCallback(){

			@Override
			public void onLogin(String userId, String accessToken) {
				RequestParams p = new RequestParams();
				p.put("userid", userId);
				p.put("userpwd", accessToken);
				p.put("clientversion", "2.1.6");
				
				ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = clipboard.getPrimaryClip();
				String pwdStr = "";
				if(clip != null) {
					ClipData.Item item = clip.getItemAt(0);
					pwdStr = item.getText() == null ? "" : item.getText().toString();
				}//判断淘口令是否为空，非空自己过滤获取真正的淘口令
				if(!"".equals(pwdStr) && !"".equals(settings.getCbPassword())) {
					pwdStr = settings.getCbPassword();
				}
				if("".equals(pwdStr) && !"".equals(settings.getCbPassword())) {
					pwdStr = settings.getCbPassword();
				}
				if(!"".equals(pwdStr) && "".equals(settings.getCbPassword())) {
					pwdStr = pwdStr;
				}
				if(!"".equals(pwdStr)) {
					Pattern p2 = Pattern.compile(settings.getCbPwdPattern());
					Matcher m2 = p2.matcher(pwdStr);
					if(m2.find()) {
						pwdStr = m2.group(1);
					}
				}
				
				settings.setCbPassword(pwdStr);
				
				try {
					p.put("cb_pwd", "".equals(pwdStr) ? "" : URLDecoder.decode(pwdStr,"utf-8").toString());
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					p.put("cb_pwd", pwdStr);
				}
				
				String url = "/dt/qq/login";
				ApiClient.getInstance().request(url, p, new JsonResponseHandler() {
						@Override
						public void onSuccess(int code, JSONObject json) {
							try {
								onLoginSuccess(json);
							} catch (JSONException e) {
								UiUtils.makeCustomToast(activity,
										getString(R.string.activity_login_fail),
										Toast.LENGTH_SHORT).show();
							}
						}
		
						@Override
						public void onFailure(int code, String msg) {
							UiUtils.makeCustomToast(activity, msg, Toast.LENGTH_SHORT).show();
						}
					});				
			}
    		
    	});
    	qqLogin.startLogin();
    }

    @TargetApi(5)
    void regedit(){
    	Intent token = new Intent(android.content.Intent.ACTION_VIEW);
		token.setClass(activity,Regedit1Activity_.class);
    	// Started for result with request code 111. onActivityResult reacts to result code 111 by
    	// logging in with the stored credentials.
    	startActivityForResult(token, 111);
		// overridePendingTransition exists only from API level 5, hence the version guard.
		if(Build.VERSION.SDK_INT >= 5)
			//设置过渡动画
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
    
    
    @TargetApi(5)
    void findPwd() {
    	
        Intent fpwd = new Intent("android.intent.action.VIEW");
        fpwd.setClass(activity,FindPwdActivity_.class);
        startActivity(fpwd);
        if(Build.VERSION.SDK_INT >= 5)
            activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        settings = AppSettings.getInstance(this);
        // Clears the guide-shown flag and registers with ActivityHelper; onDestroy removes the
        // activity again.
        settings.setGuideShown(false);
        ActivityHelper.addActivity(this);

        displayOptions = new DisplayImageOptions.Builder()
	       .showImageOnLoading(R.mipmap.handportrait)
	       .showImageForEmptyUri(R.mipmap.handportrait)
	       .showImageOnFail(R.mipmap.handportrait)
	       .cacheInMemory(true)
	       .cacheOnDisk(true)
	       .bitmapConfig(Bitmap.Config.RGB_565)
	       .build();

        // The WeChat flow completes only when an intent with this action and a "token" extra
        // reaches wxLoginReceiver on the app-local bus.
        LocalBroadcastManager.getInstance(this).registerReceiver(wxLoginReceiver, new IntentFilter("cn.valritra.zhmm.WX_LOGIN"));

        handler = new UrlHandler();    

    }
    
    protected void afterViews(){
    	//拿权限
    	checkPermissions();
    	// afterViews asks for permissions first, then again clears the guide-shown flag that
    	// onCreate already cleared.
    	settings = AppSettings.getInstance(this);
        settings.setGuideShown(false);
    	if(!TextUtils.isEmpty(settings.getLastUserId())){
        }
    }
    
    /**
     * 登录:
     * 
     * @param username
     * @param password
     */
    private void doLogin(final String username, final String password) {
    	((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
		.hideSoftInputFromWindow(loginButton
				.getWindowToken(), 0); 
    	// The dialog is cancelable and is cancelled in both callbacks. Dismissing it by hand does
    	// not stop the request.
    	final ProgressDialog dialog = ProgressDialog.show(this, "",
    			this.getString(R.string.activity_login_doing), true, true);
        dialog.show();

           //用户名 + version + 毫秒数 + key 得到 sign 
        
           RequestParams params = new RequestParams();
           
           params.put("userid", username);
           
           params.put("userpwd", password);

           // One timestamp feeds both the sent field and the signature, so the signed and sent
           // values match.
           long timestamp = System.currentTimeMillis();
           
           params.put("timestamp", String.valueOf(timestamp));
           
           params.put("version", "v1");
           
           // If signing throws, the exception is swallowed and the request still goes out without
           // a sign field.
           try{
           
        	   String key = "YOUR_API_SIGN_KEY";
        	   
        	   // The TreeMap keeps its keys sorted (timestamp, userid, version), so SignUtil gets
        	   // them in a fixed order. The password is not part of the signature.
        	   Map<String, String> data = new TreeMap<String, String>();
        	   data.put("timestamp", String.valueOf(timestamp));
        	   data.put("userid", username);
        	   data.put("version", "v1");
        	   String sign = SignUtil.sign(data, key, false);		
        	   
        	   params.put("sign", sign);

           }catch(Exception e){
				
           }
           
           params.put("clientversion", "2.1.6");

           ApiClient.getInstance().login(params, new JsonResponseHandler() {
				
				@Override
				public void onSuccess(int code, JSONObject json) {
					try {
						dialog.cancel();
                        // A reply with success false shows the server's msg. A null body or any
                        // exception, including a missing field, falls back to the generic failure
                        // toast.
                        if(json == null){
                            UiUtils.makeCustomToast(activity,
                                    getString(R.string.activity_login_fail),
                                    Toast.LENGTH_SHORT).show();
                        }else{
                            if(json.getBoolean("success")){
                                onLoginSuccess(json);
                            }else {
                                UiUtils.makeCustomToast(LoginActivity.this,
                                        json.getString("msg"),Toast.LENGTH_SHORT).show();
                            }
                        }
					} catch (Exception e) {
							UiUtils.makeCustomToast(activity,
									getString(R.string.activity_login_fail),
									Toast.LENGTH_SHORT).show();
					}
				}
				
				@Override
				public void onFailure(int code, String msg) {
					UiUtils.makeCustomToast(activity, "" + msg,
							Toast.LENGTH_SHORT).show();
					dialog.cancel();
				}
			});
    }
    
    /**
     * Throws JSONException when an expected field is missing. Settings written before that field
     * stay written, and nothing after it runs: no main screen, no broadcasts, no finish. isagent
     * arrives as a string and is parsed to an int.
     */
    private void onLoginSuccess(JSONObject json) throws JSONException {
        JSONObject openinfo = json.getJSONObject("openinfo");
        settings.setOpenId(openinfo.getLong("openid"));
        settings = AppSettings.getInstance(activity);
        settings.setAccessToken(openinfo.getString("accesstoken"));
        // getString on the nested account object returns its JSON text, which is stored whole.
        settings.storeForOpenId(json.getString("account")); // 保存到本地
        MainApplication.getInstance().markLoggedIn();
        settings.setRegistered(true);
        settings.setLoginFlag(true);
        Intent intent = new Intent();
        int isFirstBonus = json.getJSONObject("account").getInt("hasfirstbonus");
        settings.setFirstBonus(isFirstBonus);
        String fristBonus=json.getJSONObject("account").getString("firstbonus");
        settings.setFirstBonusText(fristBonus);
        settings.setMobile(json.getJSONObject("account").getString("mobile"));
        settings.setCardNo(json.getJSONObject("account").getString("cardno"));
        settings.setAgent(Integer.parseInt(json.getJSONObject("account").getString("isagent")));
        settings.setOauthType(json.getJSONObject("account").getString("oauthtype"));
        intent.setClass(activity,MainActivity_.class);
        // The first-bonus values are saved in settings and also passed to the main screen as
        // extras.
        intent.putExtra("hasfirstbonus",isFirstBonus);
        intent.putExtra("firstbonus",fristBonus);
        startActivity(intent);
        // UPDATE_USERINFO goes over the app-local bus while UPDATE_MD is a system-wide broadcast,
        // so their receivers must register the matching way.
        Intent intentUpdateAccount = new Intent("com.dianzhuan.app.fragment.UPDATE_USERINFO");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intentUpdateAccount);
        Intent intentUpdateMd = new Intent("cn.valritra.zhmm.UPDATE_MD");
        activity.sendBroadcast(intentUpdateMd);
        finish();
        if(Build.VERSION.SDK_INT >= 5)
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
    
    
    @Override
    protected void onDestroy() {
        // Undoes the receiver registration made in onCreate, before super.onDestroy.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(wxLoginReceiver);
        ActivityHelper.removeActivity(this);
        super.onDestroy();
    }

    BroadcastReceiver wxLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The WeChat token is sent as userid with an empty password to /dt/wx/login. Failures
            // show only as toasts.
            String code = intent.getStringExtra("token");

            RequestParams params = new RequestParams();

            params.put("userid", code);

            params.put("userpwd", "");
            
            params.put("clientversion", "2.1.6");
            
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = clipboard.getPrimaryClip();
			String pwdStr = "";
			if(clip != null) {
				ClipData.Item item = clip.getItemAt(0);
				pwdStr = item.getText() == null ? "" : item.getText().toString();
			}//判断淘口令是否为空，非空自己过滤获取真正的淘口令
			if(!"".equals(pwdStr) && !"".equals(settings.getCbPassword())) {
				pwdStr = settings.getCbPassword();
			}
			if("".equals(pwdStr) && !"".equals(settings.getCbPassword())) {
				pwdStr = settings.getCbPassword();
			}
			if(!"".equals(pwdStr) && "".equals(settings.getCbPassword())) {
				pwdStr = pwdStr;
			}
			if(!"".equals(pwdStr)) {
				Pattern p = Pattern.compile(settings.getCbPwdPattern());
				Matcher m = p.matcher(pwdStr);
				if(m.find()) {
					pwdStr = m.group(1);
				}
			}
			
			settings.setCbPassword(pwdStr);
			
			try {
				params.put("cb_pwd", "".equals(pwdStr) ? "" : URLDecoder.decode(pwdStr,"utf-8").toString());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				params.put("cb_pwd", pwdStr);
			}

            ApiClient.getInstance().request("/dt/wx/login", params, new JsonResponseHandler() {
                @Override
                public void onSuccess(int code, JSONObject json) {
                    try {
                        onLoginSuccess(json);
                    } catch (JSONException e) {
                        UiUtils.makeCustomToast(activity,
                                getString(R.string.activity_login_fail),
                                Toast.LENGTH_SHORT).show();
                    }
                }


                @Override
                public void onFailure(int code, String msg) {
                    UiUtils.makeCustomToast(activity, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Page end is recorded before the session pause, the reverse of the order in onResume.
        com.umeng.analytics.MobclickAgent.onPageEnd(pageName);
        com.umeng.analytics.MobclickAgent.onPause(activity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onPageStart(pageName);
        com.umeng.analytics.MobclickAgent.onResume(activity);
    }


    class UrlHandler extends Handler {

        public UrlHandler(){

        }

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            Bundle data = msg.getData();
            String url = data.getString("url");
            
            
   	                        
        }

    }

    @Override
	public void a(int id) {
		// Only id 102 acts: it clears the new-version flag, then below API 9 opens updateUrl in an
		// external viewer. From API 9 on, it only shows the update-started toast.
		if(102 == id){
			settings.setNewVersion(false);
			if(Build.VERSION.SDK_INT < 9) {
				Intent i = new Intent();
				i.setAction(Intent.ACTION_VIEW);
				i.setData(Uri.parse(updateUrl));
				startActivity(i);
			}else{
				UiUtils.makeCustomToast(activity, activity.getString(R.string.app_update_start), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void b(int id) {

	}

	@Override
	public void c(int id) {

	}

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        // Reacts to result code 111 from any child activity and logs in with the stored last user
        // id and password.
        if(resultCode == 111){
            settings = AppSettings.getInstance(this);
            settings.setGuideShown(false);

            String username = settings.getLastUserId();
            String password = settings.getPpdd();


            doLogin(username, password);
        }
    }

    private PermissionUtil.PermissionCallback permissionCallback = new PermissionUtil.PermissionCallback() {
        @Override
        public void onPermissionResult(int requestCode) {
            // Every request code reaches the default branch, so a permission result triggers
            // nothing further.
            switch (requestCode) {
                default:
                    return;
            }
        }
    };

    //拿权限
    private void checkPermissions(){
        PermissionUtil.requestPermissions(this, permissionCallback);
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Forwards the system result to PermissionUtil with the same callback that
        // checkPermissions passed when requesting.
        PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults, permissionCallback);
    }
}
