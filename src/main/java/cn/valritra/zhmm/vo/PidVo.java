/*
 * Serializable PID entry with an area id, on/off flag, PID string and bulletin text.
 */
package cn.valritra.zhmm.vo;

import java.io.Serializable;

public class PidVo implements Serializable {
    public String areaid;
    public int switchflag; // 开关标志。1：打开。0：关闭
    public String pid;
    public String bulletin; // 公告内容;UTF-8格式

}
