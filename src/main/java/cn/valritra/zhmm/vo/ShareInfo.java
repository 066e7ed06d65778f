/*
 * Holds the title, text, image and link fields for one share.
 */
package cn.valritra.zhmm.vo;

/**
 * 分享源数据
 */
public class ShareInfo {

	public String title;
	public String content;
	public String imgurl;
	public String linkurl;
}
