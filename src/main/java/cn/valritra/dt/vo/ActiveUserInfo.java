/*
 * Holds a signed-in user's profile and session values as a serializable bean, filled from JSON in
 * two ways. fromLogin reads a login response and takes openid and the access token as separate
 * arguments. fromDb reads a stored record and keeps the field defaults for every key that is
 * absent or JSON null. toJsonString writes most fields back out under the same keys fromDb reads,
 * so its output, parsed into a JSONObject, can be passed back to fromDb. The remaining accessors
 * only get and set fields.
 */
package cn.valritra.dt.vo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ActiveUserInfo implements Serializable {
	private static final long serialVersionUID = 4435995851896594575L;
	/**
	 * The numeric ids start at 0 and most strings start at "", so fromDb leaves these values in
	 * place when a key is missing instead of leaving nulls.
	 */
	private long memberid=0;
	private long openid=0;
	private long siteid=0;
	private String accesstoken="";

	private String userid="";
	private String userpwd="";
	private String nickname="";
	private String sitedomain="";
	private String shopname="";
	private String logourl="";
	private String bgurl="";
	private String slogan="";
	private String avatar = "";
	private int gender =0;
	private String realname="";
	private String cardid="";
	private String weixin = "";
	private String customqq = "";
	private String mobile = "";
	
	private String pifaurl = "";
	/**
	 * These four have no initializer, so they stay null or 0 unless set. fromLogin fills cityinfo,
	 * address and shoptype; fromDb and toJsonString touch none of them, and shoptypename is
	 * reachable only through its setter.
	 */
	private String cityinfo;
	private String address;
	private int shoptype;
	private String shoptypename;
	
	private String email="";

	
	private int userlevel = 0;
	
	/**
	 * Both switches are plain ints read by fromLogin and fromDb and written by toJsonString, so
	 * they survive a toJsonString to fromDb round trip.
	 */
	private int profitswitch = 0;
	private int orderpushswitch = 0; 
	
	
	
	/**
	 * regcode and erweima start null, unlike most strings here, and fromDb keeps them null when
	 * their keys are missing or null.
	 */
	private String regcode; 
	
	private String erweima;
	
	/**
	 * Only fromLogin fills cardno; fromDb never reads it.
	 */
	private String cardno="";

	
	public String getErweima() {
		return erweima;
	}

	public void setErweima(String erweima) {
		this.erweima = erweima;
	}

	public int getProfitswitch() {
		return profitswitch;
	}

	public void setProfitswitch(int profitswitch) {
		this.profitswitch = profitswitch;
	}

	public int getOrderpushswitch() {
		return orderpushswitch;
	}

	public void setOrderpushswitch(int orderpushswitch) {
		this.orderpushswitch = orderpushswitch;
	}

	/**
	 * openid and the token come from the arguments, not from json. Unboxing a null openid into the
	 * long field throws NullPointerException. siteid, sitedomain, logourl, bgurl and slogan are
	 * never set here and keep their defaults.
	 */
	public static ActiveUserInfo fromLogin(JSONObject json, Long openid, String accesstoken2) throws JSONException {
		ActiveUserInfo info = new ActiveUserInfo();
		info.openid = openid;
		info.accesstoken = accesstoken2;
		info.memberid = json.getLong("memberid");
		info.nickname = json.getString("nickname");
		// has() tests only whether the key is present, not whether its value is JSON null as
		// fromDb's isNull does. For example, a response without "mobile" leaves mobile as "".
		if (json.has("mobile")) {
			info.mobile = json.getString("mobile");
		}else {
			info.mobile = "";
		}
		if (json.has("cardno")) {
			info.cardno = json.getString("cardno");
		}else {
			info.cardno = "";
		}
		// From here on, keys are read with getString, getInt or getLong and no presence check, so
		// any missing key throws JSONException and no object is returned. Only mobile, cardno and
		// userid may be absent.
		info.email = json.getString("email");
		info.weixin = json.getString("weixin");
		info.customqq = json.getString("customqq");
		info.userlevel = json.getInt("userlevel");
		if (json.has("userid")) {
			info.userid = json.getString("userid");
		}else {
			info.userid = "";
		}
		info.avatar = json.getString("avatar");
		info.realname = json.getString("realname");
		info.cardid = json.getString("cardid");
		info.cityinfo = json.getString("cityinfo");
		info.address = json.getString("address");
		// In org.json, getInt also accepts a numeric string, so "shoptype":"2" reads as 2.
		info.shoptype = json.getInt("shoptype");
		info.shopname = json.getString("shopname");
		info.regcode = json.getString("regcode");
		info.profitswitch = json.getInt("profitswitch");
		info.orderpushswitch = json.getInt("orderpushswitch");
		info.erweima = json.getString("erweima");
		return info;
	}

	/**
	 * Returns null for a null argument. Otherwise each key is guarded by isNull, which is true
	 * both for a missing key and for a JSON null, so a field is overwritten only by a present,
	 * non-null value. Unlike fromLogin, this reads openid, accesstoken and the site fields from
	 * the record itself. It never reads email, avatar, gender, userpwd or cardno.
	 */
	public static ActiveUserInfo fromDb(JSONObject json) throws JSONException {
		ActiveUserInfo info = null;
		if (json != null) {
			info = new ActiveUserInfo();

			// For example, {"memberid":5,"nickname":null} yields memberid 5, nickname "" and
			// openid 0.
			if (!json.isNull("userid")) {
				info.userid = json.getString("userid");
			}
			if (!json.isNull("openid")) {
				info.openid = json.getLong("openid");
			}
			if (!json.isNull("accesstoken")) {
				info.accesstoken = json.getString("accesstoken");
			}
			if (!json.isNull("memberid")) {
				info.memberid = json.getLong("memberid");
			}
			if (!json.isNull("nickname")) {
				info.nickname = json.getString("nickname");
			}
			if (!json.isNull("userlevel")) {
				info.userlevel = json.getInt("userlevel");
			}
			if (!json.isNull("siteid")) {
				info.siteid = json.getLong("siteid");
			}
			if (!json.isNull("sitedomain")) {
				info.sitedomain = json.getString("sitedomain");
			}
			if (!json.isNull("shopname")) {
				info.shopname = json.getString("shopname");
			}
			if (!json.isNull("logourl")) {
				info.logourl = json.getString("logourl");
			}
			if (!json.isNull("bgurl")) {
				info.bgurl = json.getString("bgurl");
			}
			if (!json.isNull("slogan")) {
				info.slogan = json.getString("slogan");
			}
			if (!json.isNull("realname")) {
				info.realname = json.getString("realname");
			}
			if (!json.isNull("weixin")) {
				info.weixin = json.getString("weixin");
			}
			if (!json.isNull("customqq")) {
				info.customqq = json.getString("customqq");
			}
			if (!json.isNull("cardid")) {
				info.cardid = json.getString("cardid");
			}
			if (!json.isNull("mobile")) {
				info.mobile = json.getString("mobile");
			}
			if (!json.isNull("regcode")) {
				info.regcode = json.getString("regcode"); 
			}
			if (!json.isNull("profitswitch")) {
				info.profitswitch = json.getInt("profitswitch");
			}
			if (!json.isNull("orderpushswitch")) {
				info.orderpushswitch = json.getInt("orderpushswitch"); 
			}
			if (!json.isNull("erweima")) {
				info.erweima = json.getString("erweima");
			}
		}
		return info;
	}
	
	/**
	 * Serialises the user to a JSON string whose keys match the ones fromDb reads, plus userpwd,
	 * avatar, gender and email, which fromDb does not read back. pifaurl, cityinfo, address,
	 * shoptype, shoptypename and cardno are not written. Putting a
	 * null value removes that key in org.json, so a null regcode or erweima leaves its key out.
	 */
	public String toJsonString() throws JSONException{
		// A new JSONObject is built on each call, so the returned string reflects the field values
		// at the moment of the call.
		JSONObject json = new JSONObject();
		// The long and int fields go in as JSON numbers, which fromDb reads back with getLong and
		// getInt.
		json.put("memberid", memberid);
		json.put("openid", openid);
		json.put("siteid", siteid);
		json.put("accesstoken", accesstoken);
		json.put("userid", userid);
		json.put("userpwd", userpwd);
		json.put("nickname", nickname);
		json.put("sitedomain", sitedomain); 
		json.put("shopname", shopname);
		json.put("logourl", logourl);
		json.put("userlevel", userlevel); 
		json.put("avatar", avatar);
		json.put("gender", gender);
		json.put("bgurl", bgurl);
		json.put("slogan", slogan); 
		json.put("realname", realname);
		json.put("weixin", weixin);
		json.put("customqq", customqq);
		json.put("cardid", cardid);
		json.put("mobile", mobile);
		json.put("email", email);
		json.put("regcode", regcode); 
		json.put("erweima", erweima);
		json.put("profitswitch", profitswitch);
		json.put("orderpushswitch", orderpushswitch);
		// The text is compact, and its key order follows the JSONObject's internal map, not the
		// order of the put calls.
		return json.toString();
	}
	
	public String getRegcode() {
		return regcode;
	}

	public void setRegcode(String regcode) {
		this.regcode = regcode;
	}

	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public long getMemberid() {
		return memberid;
	}
	public void setMemberid(long memberid) {
		this.memberid = memberid;
	}
	public long getOpenid() {
		return openid;
	}
	public void setOpenid(long openid) {
		this.openid = openid;
	}
	public long getSiteid() {
		return siteid;
	}
	public void setSiteid(long siteid) {
		this.siteid = siteid;
	}
	public String getAccesstoken() {
		return accesstoken;
	}
	public void setAccesstoken(String accesstoken) {
		this.accesstoken = accesstoken;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getUserpwd() {
		return userpwd;
	}
	public void setUserpwd(String userpwd) {
		this.userpwd = userpwd;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getSitedomain() {
		return sitedomain;
	}
	public void setSitedomain(String sitedomain) {
		this.sitedomain = sitedomain;
	}
	public String getShopname() {
		return shopname;
	}
	public void setShopname(String shopname) {
		this.shopname = shopname;
	}
	public String getLogourl() {
		return logourl;
	}
	public void setLogourl(String logourl) {
		this.logourl = logourl;
	}
	public int getUserlevel() {
		return userlevel;
	}
	public void setUserlevel(int userlevel) {
		this.userlevel = userlevel;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public int getGender() {
		return gender;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	public String getBgurl() {
		return bgurl;
	}
	public void setBgurl(String bgurl) {
		this.bgurl = bgurl;
	}
	public String getSlogan() {
		return slogan;
	}
	public void setSlogan(String slogan) {
		this.slogan = slogan;
	}
	public String getRealname() {
		return realname;
	}
	public void setRealname(String realname) {
		this.realname = realname;
	}
	public String getCardid() {
		return cardid;
	}
	public void setCardid(String cardid) {
		this.cardid = cardid;
	}
	public String getWeixin() {
		return weixin;
	}
	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}
	public String getCustomqq() {
		return customqq;
	}
	public void setCustomqq(String customqq) {
		this.customqq = customqq;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	/**
	 * No factory method or toJsonString touches pifaurl, so it keeps "" unless this setter is
	 * called.
	 */
	public String getPifaurl() {
		return pifaurl;
	}
	public void setPifaurl(String pifaurl) {
		this.pifaurl = pifaurl;
	}

	public String getCityinfo() {
		return cityinfo;
	}

	public void setCityinfo(String cityinfo) {
		this.cityinfo = cityinfo;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getShoptype() {
		return shoptype;
	}

	public void setShoptype(int shoptype) {
		this.shoptype = shoptype;
	}

	public String getShoptypename() {
		return shoptypename;
	}

	public void setShoptypename(String shoptypename) {
		this.shoptypename = shoptypename;
	}

	/**
	 * cardno is "" unless fromLogin found the key or the setter was called.
	 */
	public String getCardno() {
		return cardno;
	}

	public void setCardno(String cardno) {
		this.cardno = cardno;
	}
	
	
}
