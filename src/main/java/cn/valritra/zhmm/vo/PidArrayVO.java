/*
 * Wraps a list of PidVo entries in pidArray.
 */
package cn.valritra.zhmm.vo;

import java.util.ArrayList;

public class PidArrayVO {

	/**
	 * 当前墙正在使用的PID号码
	 */
	public ArrayList<PidVo> pidArray;
	
	
}
