/*
 * Holds process-wide state and runs startup. onCreate publishes the instance and context in static
 * fields, creates the sharing SDK clients, loads the AppSettings helper, reads the market channel
 * from manifest meta-data and starts the trade SDK asynchronously. It then sets up the image
 * loader and database, creates the storage directories, records the installed version and
 * registers the connectivity receiver. If settings say no shortcut exists yet, it requests a
 * launcher shortcut. Other code reaches this state through getInstance and the public fields; the
 * logged-in user is kept as JSON in AppSettings, while the login flag lives only in memory.
 */
package cn.valritra.dt;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.location.Location;
import android.os.Build;
import android.os.Environment;

import cn.valritra.dt.util.StoragePaths;
import cn.valritra.dt.util.Logger;
import cn.valritra.dt.util.AppSettings;
import cn.valritra.dt.recv.ConnectionChangeReceiver;
import cn.valritra.dt.vo.ActiveUserInfo;
import cn.valritra.zhmm.R;

import com.app.model.api.message.ApiMessage;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.daishudian.dt.dao.base.DaoMaster;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.L;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"NewApi" })

public class MainApplication extends Application {
    // Fallback value that is kept when the MARKET meta-data lookup throws NameNotFoundException.
    public static String marketChannel="main";//渠道号
    public static boolean debugEnabled=false; //调试标识

    // Assigned in onCreate, so getInstance returns null until the application object has been
    // created.
    private static MainApplication instance=null; //应用实例
    public  static Context appContext;//应用上下文
    public  static Location location =null; //位置信息

    // Three-thread scheduler; onTerminate shuts it down and cancels scheduledTask.
    public ScheduledExecutorService executor = Executors.newScheduledThreadPool(3); //定时器
    public ConcurrentHashMap<String, JSONObject> pendingRequests = new ConcurrentHashMap();
    public ConcurrentHashMap<String, JSONObject> responseCache = new ConcurrentHashMap();
    // Set only by markLoggedIn and cleared by clearLogin; it is not persisted, so it starts false
    // in each new process.
    private boolean loggedIn= false;
    private boolean updateNeeded = false;
    public  ScheduledFuture<?> scheduledTask=null;
    public static ConcurrentHashMap<String, String> stringCache=new ConcurrentHashMap<String,String>();

    public  String userName;
    public  String sessionId;
    public  static String cachePath;
    public StoragePaths dataManager;
    public DaoMaster.OpenHelper databaseHelper = null;
    public SQLiteDatabase database;
    private ApiMessage callbackHolder;

    public IWXAPI wxApi;
    public Tencent tencentApi;
    public com.sina.weibo.sdk.api.share.IWeiboShareAPI weiboShareApi;
    private boolean mallOnly=false;
    private boolean couponOnly=false;
    private int versionCode;
    private boolean shortcutCreated=false;

    private String token="";
    private boolean homeAdShown=false;
    // Static so that the static incrementLaunchCount can use it; it is assigned in onCreate, which
    // must run before that method.
    private  static AppSettings settings;
    private boolean listAdShown=false;
    /** 商品列表的浮动广告是否显示中 */
    public boolean isListAdShown() {
        return listAdShown;
    }
    public void setListAdShown(boolean listAdShown) {
        this.listAdShown = listAdShown;
    }
    /** 首页的浮动广告是否显示中 */
    public boolean isHomeAdShown() {
        return homeAdShown;
    }
    public void setHomeAdShown(boolean homeAdShown) {
        this.homeAdShown = homeAdShown;
    }

    public boolean isShortcutCreated() {
        return shortcutCreated;
    }
    public void setShortcutCreated(boolean isCreated) {
        this.shortcutCreated = isCreated;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return this.token;
    }

    public boolean isMallOnly() {
        return mallOnly;
    }
    public void setMallOnly(boolean mallOnly) {
        this.mallOnly = mallOnly;
    }

    public boolean isCouponOnly() {
        return couponOnly;
    }
    public void setCouponOnly(boolean couponOnly) {
        this.couponOnly = couponOnly;
    }

    public int getVersionCode() {return versionCode;}
    public void setVersionCode(int versionCode) {this.versionCode = versionCode;}

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setUpdateNeeded(boolean isNeeded) {this.updateNeeded = isNeeded;}

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setCallbackHolder(ApiMessage callbackHolder) {
        this.callbackHolder = callbackHolder;
    }

    public static MainApplication getInstance()
    {
        return instance;
    }
    public static Context getAppContext()
    {
        return appContext;
    }

    @Override
    public void onCreate() {
        //初始化应用程序
        super.onCreate();
        // Published first so that code run by the later startup steps can already call
        // getAppContext.
        appContext = getApplicationContext();

        instance = this;
        wxApi= WXAPIFactory.createWXAPI(instance,"YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        // On SDK levels below 5 tencentApi stays null, so callers must check it before use.
        if (Build.VERSION.SDK_INT >= 5)
            tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", instance);
        weiboShareApi = com.sina.weibo.sdk.api.share.WeiboShareSDK.createWeiboAPI(instance, "YOUR_WEIBO_APP_KEY");

        //日志设置
        L.writeLogs(false);

        //设置参数工具类
        settings= AppSettings.getInstance(this);
        //应用缓存路径
        cachePath=instance.getCacheDir()+ File.separator+"cache";

        //处理渠道号
        try {
            // The MARKET entry is turned into a string with toString, so it may be stored as a
            // number or a string; on NameNotFoundException marketChannel keeps "main".
            marketChannel= instance.getPackageManager().getApplicationInfo(instance.getPackageName(), PackageManager.GET_META_DATA).metaData.getSerializable("MARKET").toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        //将阿里巴巴部分的处理放到线程当中进行
        AlibcTradeSDK.asyncInit(instance, new AlibcTradeInitCallback(){
            // Runs only after the asynchronous init succeeds; the failure callback does nothing.
            @Override
            public void onSuccess() {
                //强制使用H5方式打开
                AlibcTradeSDK.setForceH5(true);
            }
            @Override
            public void onFailure(int code, String msg) {
            }
        });

        //图片缓冲工具类
        initImageLoader();
        //初始化数据库
        initDatabase();

        // Failures are swallowed so startup continues; if the StoragePaths constructor throws,
        // dataManager stays null.
        try {
            dataManager = new StoragePaths(this);
            dataManager.ensureDir(dataManager.getZhmmRoot());
            dataManager.ensureDir(dataManager.getAppDir());
            dataManager.ensureDir(dataManager.getImageDir());
        } catch (Exception e) {
        }

        //检查版本号是否变化
        try {
            // Must come after settings is assigned, because checkVersionUpdate writes through it.
            checkVersionUpdate();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        //连接接收器
        ConnectionChangeReceiver.register(this);

        //如果当前为登陆状态，则启动后台任务
        try {
            if(loggedIn) {
                startBackgroundTasks();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // createShortcut stores the flag in settings, so later launches skip this request.
        if(!settings.isShortcutCreated())createShortcut();
    }

    private void startBackgroundTasks() {
    }

    /**
     * 检查版本号，与旧版本号不同时设置引导标识
     * @throws PackageManager.NameNotFoundException
     */
    private void checkVersionUpdate() throws PackageManager.NameNotFoundException {
        // Reads the version of the fixed package "cn.valritra.zhmm", not getPackageName(); it
        // throws NameNotFoundException if that package is not installed.
        int verCode = MainApplication.getInstance().getPackageManager().getPackageInfo("cn.valritra.zhmm", 0).versionCode;
        settings.setCurVersion(verCode);
        // Any change, whether an upgrade or a downgrade, sets the guide flag; for example, an old
        // version of 7 and a current version of 8 give true. The old version is not updated here.
        if(verCode!=settings.getOldVersion()){settings.setGuideShown(true);}
    }

    /**
     * 加载当前用户
     */
    public ActiveUserInfo loadActiveUser() {
        ActiveUserInfo user = null;
        try {
            // An empty string means no saved user, which is what clearLogin stores, so null is
            // returned; malformed JSON is printed and also gives null.
            String content = AppSettings.getInstance(this).loadForOpenId();
            if (!"".equals(content)) {
                JSONObject json = new JSONObject(content);
                // The stored JSON is combined with the open id and access token that AppSettings
                // holds separately.
                user = ActiveUserInfo.fromLogin(json, AppSettings.getInstance(this).getOpenId(), AppSettings.getInstance(this).getAccessToken());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return user;
    }

    /**
     * 保存活动用户对象
     */
    public void saveActiveUser(ActiveUserInfo user) {
        // Written with Gson but read back through ActiveUserInfo.fromLogin, so the Gson field
        // names and what fromLogin expects must stay compatible.
        AppSettings.getInstance(this).storeForOpenId(new Gson().toJson(user));
    }
    /**
     * 获得当前登陆状态
     */
    public boolean isLoggedIn() {
        return this.loggedIn;
    }
    /**
     *将当前登陆状态标识为登陆（登陆成功后调用）
     */
    public void markLoggedIn() { this.loggedIn=true;}
    /**
     *将当前登陆状态标识为退出（退出登陆调用）
     */
    public void clearLogin() {
        // Storing "" is what makes loadActiveUser return null from now on.
        AppSettings.getInstance(this).storeForOpenId("");
        this.loggedIn=false;
    }
    /**
     * 初始化数据库
     */
    private void initDatabase(){
        try {
            // If getWritableDatabase throws, the error is logged and database stays null, while
            // databaseHelper is already set.
            this.databaseHelper = new DaoMaster.DevOpenHelper(this, "valritra-db", null);
            database = this.databaseHelper.getWritableDatabase();
        } catch (SQLiteException exp) {
            Logger.error(MainApplication.class.getSimpleName(),exp.getMessage());
        }
    }

    /**
     * 初始化图片缓冲工具
     */
    public void initImageLoader(){
        // The disk cache uses a fixed folder on external storage, created here when absent; the
        // result of mkdirs is not checked.
        String deadWorker= Environment.getExternalStorageDirectory().getPath()+"/dz/image/";
        File mbandImageDir=new File(deadWorker);
        mbandImageDir.mkdirs();

        // Three loader threads run at reduced priority, and the LIFO queue loads the most recent
        // requests first. Only one size of each image is kept in memory, and files are named by
        // MD5 in a disk cache with no size limit.
        ImageLoaderConfiguration imageconfig = new ImageLoaderConfiguration.Builder(this)
                .memoryCacheExtraOptions(480, 800)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY-2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(230400))
                        // 内存缓存的最大值
                .memoryCacheSize(230400)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCache(new UnlimitedDiscCache(mbandImageDir))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .build();
        ImageLoader.getInstance().init(imageconfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
    @Override
    public void onTerminate() {
        // The database is closed before its helper; executor.shutdown only stops new tasks, and
        // cancel(true) then interrupts scheduledTask if it is running.
        database.close();
        databaseHelper.close();
        executor.shutdown();
        if(scheduledTask!=null)scheduledTask.cancel(true);
        super.onTerminate();
    }
    private void createShortcut(){
        Intent intent_entry=getPackageManager().getLaunchIntentForPackage(getPackageName());
        // The legacy launcher install-shortcut broadcast; "duplicate" set to false asks the
        // launcher not to add a second icon.
        Intent intent_shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        intent_shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, this.getString(R.string.app_name));
        intent_shortcut.putExtra("duplicate", false);
        intent_shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent_entry);
        intent_shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,Intent.ShortcutIconResource.fromContext(this, R.mipmap.ic_launcher));
        this.sendBroadcast(intent_shortcut);
        // The flag is stored as soon as the broadcast is sent, without any confirmation from the
        // launcher.
        settings.setShortcutCreated(true);
    }

    // Read-modify-write on the AddItemNum setting, where 4 becomes 5; synchronized on the class so
    // that concurrent calls through this method do not lose an increment.
    public static synchronized void incrementLaunchCount()
    {
        int launchCount = settings.getAddItemNum();
        settings.setAddItemNum(launchCount+1);
    }
}
