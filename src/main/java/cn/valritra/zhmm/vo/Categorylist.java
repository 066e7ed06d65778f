/*
 * Serializable category tree in which a category can hold node subcategories and timed tasks, and
 * each level carries its own Condition of filter fields.
 */
package cn.valritra.zhmm.vo;

import java.io.Serializable;
import java.util.List;

public class Categorylist implements Serializable{
   
	public int isnode;
	public int batchid;
	public String imgurl;
	public String categoryname;
	public boolean isSelect;
	public Condition condition;
	public String[] labellist;
	public List<Task> tasklist;
	public List<Categorynodelist> categorynodelist;
	
	/**
	 * Second tree level: it has no label list, selection flag or node list of its own, so nesting
	 * stops here.
	 */
	public static class Categorynodelist implements Serializable{
		public int isnode;
		public int batchid;
		public String imgurl;
		public String categoryname;
		public Condition condition;
		public List<Task> tasklist;
	}
	
	/**
	 * A task holds start and end times as long values and its own Condition.
	 */
	public static class Task implements Serializable{
		public int batchid;
		public long endtime;
		public long starttime;
		public Condition condition;
	}
}
