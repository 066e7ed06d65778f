/*
 * One ranking row with a masked mobile number, nickname, total commission and rank, all held as
 * strings.
 */
package cn.valritra.zhmm.vo;

public class Ranking {
    /** 手机号码;隐藏中间4位 */
    public String mobile;
    /** 用户昵称 */
    public String nickname;
    /** 累计佣金;单位：分 */
    public String totalcom;
    /** 排名 */
    public String rank;
}
