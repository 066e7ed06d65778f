/*
 * Holds an account record and an open-login record in package-private fields, so only code in this
 * package, or reflection, can reach them.
 */
package cn.valritra.zhmm.vo;

public class UserInfo {
	
	Account account;
	Openinfo openinfo;
	
	/**
	 * Account and Openinfo are inner, non-static classes, so each instance needs an enclosing
	 * UserInfo.
	 */
	class Account{
		int accounttype;
		String avatar;
		String cardid;
		String customqq;
		String email;
		int memberid;
		String mobile;
		String nickname;
		String realname;
		String userid;
		int usertype;
		String weixin;
		
	}
	
	class Openinfo{
		String accesstoken;
		String expiresin;
		String openid;
	}

}
