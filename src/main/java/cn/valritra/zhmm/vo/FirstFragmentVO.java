package cn.valritra.zhmm.vo;

import java.util.ArrayList;

/**
 * Bundles five lists side by side: Item, Banner, PidVo, Zhuanqu and Message entries.
 */
public class FirstFragmentVO {
	
	public ArrayList<Item> itemArray;
	public ArrayList<Banner> bannerArray;
	public ArrayList<PidVo> pidArray;
	public ArrayList<Zhuanqu> zhuanquArray;
	public ArrayList<Message> messagelist;
}
