/*
 * Keeps an in-memory copy of the app's settings, backed by the SharedPreferences file "coredata".
 * getInstance creates a single instance, and its constructor fills every field through
 * loadSettings. Each load helper returns the stored value, or writes its default back so the key
 * exists afterwards. Setters update a field and commit its key at once. A registered change
 * listener reloads all fields on each change notification outside the loading phase, so writes
 * made through edit(), putString or storeForOpenId also reach the fields. The open id, the access
 * token and the per-id string are read straight from storage rather than from a field.
 */
package cn.valritra.dt.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import cn.valritra.zhmm.util.JsonUtil;
import cn.valritra.zhmm.util.NetworkUtil;
import cn.valritra.zhmm.vo.PidVo;

import java.util.List;
import java.util.Locale;

public class AppSettings {
	private boolean guideShown = true;
	private boolean getuiFlag = false;
	private boolean getuiEnabled = true;
	private boolean shortcutCreated = false;
	private boolean xzsTip = true;
	/**
	 * Resolved from the stored "locale" name in loadSettings; any value assigned here directly is
	 * replaced on the next reload, since no setter persists it.
	 */
	public Locale locale;
	private boolean signed;
	private boolean shared;
	private boolean helpFirst;
	private boolean helpMd;
	private boolean help9k9;
	private boolean helpCf;
	private boolean helpDsd;
	private String clientId;
	private boolean helpIncome;
	private boolean helpSysitem;
	private boolean helpDsh;
	private boolean helpHome;
	private String firstTip;
	private String secondTip;
	private String shareUrl;
	private String mobile = "";
	private int agent;
	private String cbPassword = "";
	private int firstBonus;
	private String firstBonusText;
	/**
	 * loadSettings uses the same literal as its default, so this field and the stored value agree
	 * until another pattern is saved under "patternCbPwd".
	 */
	private String cbPwdPattern = "\\&([0-9a-zA-z+=]{8,20})\\&";

	private String cardNo = "";

	public boolean isLoginFlag() {
		return loginFlag;
	}

	/**
	 * Like the other setters, this updates the cached field before committing under its key, and
	 * the commit then wakes the change listener, which reloads every field from storage.
	 */
	public void setLoginFlag(boolean loginFlag) {
		this.loginFlag = loginFlag;
		saveBoolean("loginflag", loginFlag);
	}

	private boolean loginFlag;

	public String getAreaPidJson() {
		return areaPidJson;
	}

	private String areaPidJson = "";

	public String getOauthType() {
		return oauthType;
	}

	public void setOauthType(String oauthType) {
		this.oauthType = oauthType;
		saveString("oauthtype", oauthType);
	}

	private String oauthType;

	public long getLastTaobaoAuthTime() {
		return lastTaobaoAuthTime;
	}

	public void setLastTaobaoAuthTime(long lastTaobaoAuthTime) {
		this.lastTaobaoAuthTime = lastTaobaoAuthTime;
		saveLong("lasttaobaoauthtime", lastTaobaoAuthTime);
	}

	private long lastTaobaoAuthTime;

	public boolean isTaobaoUser() {
		return taobaoUser;
	}

	public void setTaobaoUser(boolean taobaoUser) {
		this.taobaoUser = taobaoUser;
		saveBoolean("isTaobaoUser",taobaoUser);
	}

	private boolean taobaoUser;

	public void setRegistered(boolean registered) {
		this.registered = registered;
		saveBoolean("isRegister",registered);
	}

	private boolean registered;

	public boolean isInstallTaobao() {
		return installTaobao;
	}

	public void setInstallTaobao(boolean installTaobao) {
		this.installTaobao = installTaobao;
		saveBoolean("isInstallTaobao", installTaobao);
	}

	private boolean installTaobao;

	public boolean isTaobaoAuth() {
		return taobaoAuth;
	}

	public void setTaobaoAuth(boolean taobaoAuth) {
		this.taobaoAuth = taobaoAuth;
		saveBoolean("isTaobaoAuth", taobaoAuth);
	}

	private boolean taobaoAuth;

	public String getFirstTip() {
		return firstTip;
	}

	public void setFirstTip(String firstTip) {
		this.firstTip = firstTip;
		saveString("tip1", firstTip);
	}

	public String getSecondTip() {
		return secondTip;
	}

	public void setSecondTip(String secondTip) {
		this.secondTip = secondTip;
		saveString("tip2", secondTip);
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
		saveString("shareurl", shareUrl);
	}

	public String getCbPassword() {
		return cbPassword;
	}

	public void setCbPassword(String cbPassword) {
		this.cbPassword = cbPassword;
		saveString("cb_pwd", cbPassword);
	}

	public int getFirstBonus() {
		return firstBonus;
	}

	public void setFirstBonus(int firstBonus) {
		this.firstBonus = firstBonus;
		saveInt("hasfirstbonus", firstBonus);
	}

	public String getFirstBonusText() {
		return firstBonusText;
	}

	public void setFirstBonusText(String firstBonusText) {
		this.firstBonusText = firstBonusText;
		saveString("firstbonus", firstBonusText);
	}

	public String getCbPwdPattern() {
		return cbPwdPattern;
	}

	public void setCbPwdPattern(String cbPwdPattern) {
		this.cbPwdPattern = cbPwdPattern;
		saveString("patternCbPwd", cbPwdPattern);
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
		saveString("cardno", cardNo);
	}

	/**
	 * Writes only to storage; no field caches the id, so getOpenId always reads the file. Passing
	 * null fails on unboxing with a NullPointerException.
	 */
	public void setOpenId(Long openId) {
		edit().putLong(openIdKey, openId).commit();
	}

	private String userJsonKey = "ujson";

	private String openIdKey = "openid",accessTokenKey = "accesstoken";

	/**
	 * Returns 0 until setOpenId has stored a value.
	 */
	public Long getOpenId() {
		return preferences.getLong(openIdKey, 0);
	}

	public void setAccessToken(String accessToken) {
		edit().putString(accessTokenKey, accessToken).commit();
	}

	public String getAccessToken() {
		return preferences.getString(accessTokenKey, "");
	}

	/**
	 * The key is the open id in decimal text, so id 12345 stores under "12345". Before any id is
	 * set, getOpenId gives 0 and the key is "0". Returns its argument unchanged for chaining.
	 */
	public String storeForOpenId(String str) {
		edit().putString("" + getOpenId(), str).commit();
		return str;
	}

	/**
	 * Reads the entry for whatever id is stored now, so after setOpenId switches ids this returns
	 * the other id's string, or "" if none was saved for it.
	 */
	public String loadForOpenId() {
		return preferences.getString("" + getOpenId(), "");
	}

	private boolean networkAvailable = false;

	/**
	 * Registers the listener before loading, so the flag below is what stops the default values
	 * written during loading from starting nested reloads.
	 */
	private AppSettings(Context context) {
		this.context = context;
		this.preferences = this.context.getSharedPreferences(CORE_PREFS, 0);
		preferences.registerOnSharedPreferenceChangeListener(preferenceListener);
		try {
			loading = true;
			loadSettings();
			loading = false;
		} catch (Exception e) {
			// If loadSettings throws, loading stays true, so the listener skips every later
			// reload, and fields after the failing key keep their initializers.
			Logger.error("SharePreferenceUtil", "Failed to load settings" + e);
		}
	}

	private static AppSettings instance = null;

	/**
	 * The first caller's Context is kept for the life of the instance; later calls ignore their
	 * argument and get the same object.
	 */
	public static AppSettings getInstance(Context context) {
		if (instance == null) {
			instance = new AppSettings(context);
		}
		return instance;
	}

	/**
	 * Writes through this editor bypass the fields; only the change listener brings them back in
	 * step after commit.
	 */
	public SharedPreferences.Editor edit() {
		return preferences.edit();
	}

	private Boolean saveBoolean(String key, Boolean value) {
		// commit() writes synchronously and returns whether it succeeded, and that result is
		// dropped; the method echoes the value it was given.
		edit().putBoolean(key, value).commit();
		return value;
	}

	private String saveString(String key, String value) {
		edit().putString(key, value).commit();
		return value;
	}

	private Integer saveInt(String key, Integer value) {
		edit().putInt(key, value).commit();
		return value;
	}

	private Long saveLong(String key, Long value) {
		edit().putLong(key, value).commit();
		return value;
	}

	/**
	 * A stored value of another type raises ClassCastException. That is logged and then
	 * overwritten with the default, so a key saved as an int and later read as a string becomes
	 * defValue. A missing key is likewise created with defValue.
	 */
	private String loadString(String key, String defValue) {
		try {
			if (preferences.contains(key)) {
				return preferences.getString(key, defValue);
			}
		} catch (ClassCastException e) {
			Log.e("SharePreferenceUtil", "Failed to retrieve setting " + key, e);
		}
		saveString(key, defValue);
		return defValue;
	}

	/**
	 * Same read-or-create rule as loadString, for long values.
	 */
	private long loadLong(String key, long defValue) {

		try {
			if (preferences.contains(key)) {
				return preferences.getLong(key, defValue);
			}
		} catch (ClassCastException e) {
			Log.e("SharePreferenceUtil", "Failed to retrieve setting " + key, e);
		}
		saveLong(key, defValue);
		return defValue;

	}

	/**
	 * Same read-or-create rule as loadString, for int values.
	 */
	private int loadInt(String key, int defValue) {

		try {
			if (preferences.contains(key)) {
				return preferences.getInt(key, defValue);
			}
		} catch (ClassCastException e) {
			Log.e("SharePreferenceUtil", "Failed to retrieve setting " + key, e);
		}
		saveInt(key, defValue);
		return defValue;

	}

	/**
	 * Same read-or-create rule as loadString, for boolean values.
	 */
	private boolean loadBoolean(String key, boolean defValue) {
		try {
			if (preferences.contains(key)) {
				return preferences.getBoolean(key, defValue);
			}
		} catch (ClassCastException e) {
			Log.e("SharePreferenceUtil", "Failed to retrieve setting " + key, e);
		}
		saveBoolean(key, defValue);
		return defValue;
	}

	/**
	 * Runs from the constructor and from the change listener. It reads every key in a fixed order,
	 * and the first exception stops it, leaving later fields unchanged.
	 */
	private void loadSettings() {
		shortcutCreated = loadBoolean("hasshortcut", false);
		guideShown = loadBoolean("hasguide",true);
		getuiFlag = loadBoolean("getuiflag",false);
		getuiEnabled = loadBoolean("getuiflag",true);
		xzsTip = loadBoolean("xzstip",true);
		// The marker "default" selects the device locale; any other name, such as "en", is passed
		// to the Locale constructor as the language.
		String localeName = loadString("locale", "default");
		if (localeName.equals("default")) {
			locale = Locale.getDefault();
		} else {
			locale = new Locale(localeName);
		}
		signed = loadBoolean("hassigned", false);
		shared = loadBoolean("hasshared", false);
		helpHome = loadBoolean("helpHome",false);
		helpFirst = loadBoolean("helpFirst", false);
		helpMd = loadBoolean("helpMD", false);
		help9k9 = loadBoolean("help9K9", false);
		helpCf = loadBoolean("helpCF", false);
		helpDsd = loadBoolean("helpDsd", false);
		helpIncome = loadBoolean("helpIncome", false);
		helpSysitem = loadBoolean("helpSysitem", false);
		helpDsh = loadBoolean("helpDsh", false);
		firstTip = loadString("tip1", "");
		secondTip = loadString("tip2", "");
		shareUrl = loadString("shareurl", "");
		cbPassword = loadString("cb_pwd", "");
		firstBonus = loadInt("hasfirstbonus", 0);
		cbPwdPattern = loadString("patternCbPwd","\\&([0-9a-zA-z+=]{8,20})\\&");
		qzBackground = loadString("qzbgg","");
		qzBackgroundShown = loadBoolean("qzbgg_isshow",false);
		mobile = loadString("mobile", "");
		// Absent key means agent is 1, unlike the other integer counters here, which default to 0.
		agent = loadInt("isagent", 1);
		cardNo = loadString("cardno", "");
		tab2Text = loadString("tab2Text","");
		deepShareUrl = loadString("deepShareUrl", "");
		initDpShare = loadInt("initdpshare", 0);
		helpBc = loadBoolean("helpBcJt",false);
		startNum = loadInt("startNum",0);
		pageSize = loadInt("pageSize",50);
		installTaobao = loadBoolean("isInstallTaobao",false);
		registered = loadBoolean("isRegister",false);
		// Coordinates are kept as text and parsed here; the default "0" gives 0.0. A stored
		// non-numeric string throws NumberFormatException, which ends the whole load at this
		// point.
		latestLat = Double.parseDouble(loadString("latestLat","0"));
		latestLon = Double.parseDouble(loadString("latestLon","0"));
		latestLocationTime = loadLong("latestLocationTime",0);
		lastTaobaoAuthTime = loadLong("lasttaobaoauthtime",0);
		lastUserId = loadString("last_userid", "");
		lastUsername = loadString("last_username","");
		lastAvatar = loadString("last_avatar","");
		pid = loadString("pid", "");
		viewType = loadInt("viewtype", 1);
		bootImg = loadString("bootimg", "");
		networkAvailable = loadBoolean("networkAvailable",false);
		bankFlag = loadBoolean("bankflag", false);
		remember = loadBoolean("remember",true);
		newVersion = loadBoolean("newversion",false);
		taobaoAuth = loadBoolean("isTaobaoAuth",false);
		taobaoUser = loadBoolean("isTaobaoUser",false);
		curVersion = loadInt("curVersion", 0);
		oldVersion = loadInt("oldVersion",0);
		newOrderCount = loadInt("neworder", 0);
		newInfoCount = loadInt("newinfo", 0);
		addItemNum = loadInt("addItemNum", 0);
		lastNewInfoTipTime = loadLong("lastNewInfoTipTime", 0);
		lastNewOrderTipTime = loadLong("lastNewOrderTipTime", 0);
		lastCheckVersionTime = loadLong("lastCheckVersionTime", 0);
		clientId = loadString("clientid", "");
		areaPidJson = loadString("areapidjson", "");
		oauthType = loadString("oauthtype", "");
		// With a null default, an absent key leaves these four fields null rather than "".
		qqUid = loadString("qq_uid", null);
		qqToken = loadString("qq_token", null);
		wbUid = loadString("wb_uid",null);
		wbToken = loadString("wb_token",null);
		ppdd = loadString("ppdd","");
		loginFlag = loadBoolean("loginflag",false);
	}

	private String qzBackground;
	private boolean qzBackgroundShown;
	/**
	 * loadSettings replaces this initializer with the stored text, or "", as soon as it reaches
	 * the "tab2Text" key.
	 */
	private String tab2Text = "\u4f18\u60e0\u5238";
	private String deepShareUrl = "";
	private int initDpShare = 0;

	public void setTab2Text(String tab2Text) {
		this.tab2Text = tab2Text;
		saveString("tab2Text", tab2Text);
	}

	public void setQzBackgroundShown(boolean qzBackgroundShown) {
		this.qzBackgroundShown = qzBackgroundShown;
		saveBoolean("qzbgg_isshow", qzBackgroundShown);
	}

	public boolean isQzBackgroundShown() {
		return qzBackgroundShown;
	}

	public void setQzBackground(String qzBackground) {
		this.qzBackground = qzBackground;
		saveString("qzbgg", qzBackground);
	}

	public String getQzBackground() {
		return qzBackground;
	}

	public void setInitDpShare(int initDpShare) {
		this.initDpShare = initDpShare;
		saveInt("initdpshare", initDpShare);
	}

	public void setDeepShareUrl(String deepShareUrl) {
		this.deepShareUrl = deepShareUrl;
		saveString("deepShareUrl", deepShareUrl);
	}

	public boolean isShortcutCreated() {
		return shortcutCreated;
	}

	private final Context context;

	private final SharedPreferences preferences;

	private static final String CORE_PREFS = "coredata";

	/**
	 * True only while the constructor runs loadSettings; the listener checks it to avoid reloading
	 * in the middle of the first load.
	 */
	private boolean loading = false;

	/**
	 * Keeps the cached fields in step with writes made through edit(), storeForOpenId or
	 * putString. Those paths skip the setters, and without this reload the fields would go stale.
	 */
	private final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
		// The changed key is not checked: any notification reloads every field.
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			try {
				if (!loading) {
					loadSettings();
				}
			} catch (Exception e) {
				Logger.error("SharePreferenceUtil", "Failed to load settings" + e);
			}
		}
	};

	/**
	 * Updates only the cached field and does not persist it, so the next reload replaces it with
	 * the value last saved by setNetworkAvailable.
	 */
	public boolean checkNetworkAvailable() {
		networkAvailable = NetworkUtil.isNetworkAvailable();
		return networkAvailable;
	}

	private boolean newVersion;
	private int oldVersion;
	private int curVersion;

	public int getCurVersion() {
		return curVersion;
	}

	public int getOldVersion() {
		return oldVersion;
	}

	public String getLastUserId() {
		return lastUserId;
	}

	public int getNewOrderCount() {
		return newOrderCount;
	}

	public int getAddItemNum() {
		return addItemNum;
	}

	public int getNewInfoCount() {
		return newInfoCount;
	}

	private String lastUserId = "";
	private String lastUsername = "";

	private String ppdd = "";

	private String pid;
	private String bootImg = "";
	private int viewType = 1;

	public boolean isGuideShown() {
		return guideShown;
	}

	public void setGuideShown(boolean guideShown) {
		this.guideShown = guideShown;
		saveBoolean("hasguide", guideShown);
	}

	public void setShortcutCreated(boolean shortcutCreated) {
		this.shortcutCreated = shortcutCreated;
		saveBoolean("hasshortcut", shortcutCreated);
	}

	public void setLastUserId(String lastUserId) {
		this.lastUserId = lastUserId;
		saveString("last_userid", lastUserId);
	}

	public String getPid() {
		return pid;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
		saveInt("viewtype", viewType);
	}

	public void setPid(String pid) {
		this.pid = pid;
		saveString("pid", pid);
	}

	public String getBootImg() {
		return bootImg;
	}

	public void setBootImg(String bootImg) {
		this.bootImg = bootImg;
		saveString("bootimg", bootImg);
	}

	public void setNewVersion(boolean newVersion) {
		this.newVersion = newVersion;
		saveBoolean("newversion", newVersion);
	}

	public void setCurVersion(int curVersion) {
		this.curVersion = curVersion;
		saveInt("curVersion", curVersion);
	}

	public void setOldVersion(int oldVersion) {
		this.oldVersion = oldVersion;
		saveInt("oldVersion", oldVersion);
	}

	public void setNewOrderCount(int newOrderCount) {
		this.newOrderCount = newOrderCount;
		saveInt("neworder", newOrderCount);
	}

	public void setAddItemNum(int addItemNum) {
		this.addItemNum = addItemNum;
		saveInt("addItemNum", addItemNum);
	}

	public void setNewInfoCount(int newInfoCount) {
		this.newInfoCount = newInfoCount;
		saveInt("newinfo", newInfoCount);
	}

	public void setLastNewOrderTipTime(long lastNewOrderTipTime) {
		this.lastNewOrderTipTime = lastNewOrderTipTime;
		saveLong("lastNewOrderTipTime", this.lastNewOrderTipTime);
	}

	/**
	 * Unlike checkNetworkAvailable, this also commits the flag, so it survives reloads and
	 * restarts.
	 */
	public void setNetworkAvailable(boolean networkAvailable) {
		this.networkAvailable = networkAvailable;
		saveBoolean("networkAvailable", this.networkAvailable);
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
		saveString("clientid", clientId);
	}

	public boolean isHelpHome() {
		return helpHome;
	}

	public boolean isHelpMd() {
		return helpMd;
	}

	public void setHelpMd(boolean helpMd) {
		this.helpMd = helpMd;
		saveBoolean("helpMD",helpMd);
	}

	public boolean isHelp9k9() {
		return help9k9;
	}

	public void setHelp9k9(boolean help9k9) {
		this.help9k9 = help9k9;
		saveBoolean("help9K9",this.help9k9);
	}

	public boolean isHelpCf() {
		return helpCf;
	}

	public void setHelpCf(boolean helpCf) {
		this.helpCf = helpCf;
		saveBoolean("helpCF",helpCf);
	}

	public void setHelpHome(boolean helpHome) {
		this.helpHome = helpHome;
		saveBoolean("helpHome",helpHome);
	}

	private int newOrderCount;
	private int newInfoCount;

	private String lastAvatar = "";

	private int startNum;
	private int pageSize = 50;

	private boolean remember = true;

	private boolean helpBc;

	private int addItemNum;
	private boolean bankFlag;
	private long lastNewInfoTipTime;
	private long lastNewOrderTipTime;
	private long lastCheckVersionTime;
	private String qqUid,qqToken;
	private String wbUid,wbToken;
	private double latestLat;
	private double latestLon;
	private long latestLocationTime;

	public boolean isHelpDsh() {
		return helpDsh;
	}

	public void setHelpDsh(boolean helpDsh) {
		this.helpDsh = helpDsh;
		saveBoolean("helpDsh",helpDsh);
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
		saveString("mobile", this.mobile);
	}

	public int getAgent() {
		return agent;
	}

	public void setAgent(int agent) {
		this.agent = agent;
		saveInt("isagent", agent);
	}

	public void setPpdd(String ppdd) {
		this.ppdd = ppdd;
		saveString("ppdd", this.ppdd);
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
		saveInt("pageSize", this.pageSize);
	}

	public int getStartNum() {
		return startNum;
	}

	public void setStartNum(int startNum) {
		this.startNum = startNum;
		saveInt("startNum", this.startNum);
	}

	public String getPpdd() {
		return ppdd;
	}

	/**
	 * Parses areaPidJson again on each call and returns the pid of the first entry whose areaid
	 * equals areaId exactly, or "" when none matches. An entry with a null areaid throws
	 * NullPointerException.
	 */
	public String findPidByAreaId(String areaId){
		List<PidVo> areaIds = JsonUtil.parseList(getAreaPidJson().toString(), PidVo[].class);
		for (PidVo pidVo : areaIds) {
			if (pidVo.areaid.equals(areaId)) {
				return pidVo.pid;
			}
		}
		return "";
	}

	public void setAreaPidJson(String areaPidJson) {
		this.areaPidJson = areaPidJson;
		saveString("areapidjson", areaPidJson);
	}

	/**
	 * Differs from findPidByAreaId by matching case-insensitively and returning the whole entry,
	 * or null when none matches: for stored "SH", the argument "sh" is found here but not there.
	 */
	public PidVo findPidVo(String areaId){
		List<PidVo> areaIds = JsonUtil.parseList(getAreaPidJson().toString(), PidVo[].class);
		for (PidVo pidVo : areaIds) {
			if (pidVo.areaid.equalsIgnoreCase(areaId)) {
				return pidVo;
			}
		}
		return null;
	}

	/**
	 * Public form of loadString: returns the stored string, or saves and returns defValue when the
	 * key is missing or holds another type.
	 */
	public String getOrCreateString(String key, String defValue) {
		try {
			if (preferences.contains(key)) {
				return preferences.getString(key, defValue);
			}
		} catch (ClassCastException e) {
			Log.e("SharePreferenceUtil", "Failed to retrieve setting " + key, e);
		}
		saveString(key, defValue);
		return defValue;
	}

	/**
	 * Public write for arbitrary keys; the fields catch up through the change listener rather than
	 * through a setter.
	 */
	public void putString(String key, String value) {
		saveString(key, value);
	}

	/**
	 * Leaves an existing key untouched even when its value has another type; only a missing key is
	 * written.
	 */
	public void putStringIfAbsent(String key, String value) {
		if (!preferences.contains(key)) {
			saveString(key, value);
		}
	}

}
