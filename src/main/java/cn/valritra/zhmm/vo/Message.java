/*
 * Serializable message entry with a numeric uuid, title, creation time, URL and type.
 */
package cn.valritra.zhmm.vo;

import java.io.Serializable;

public class Message implements Serializable{ 

    public int uuid;
	public String title;
	public String createtime;
	public String messageurl;
	public int type;
}
