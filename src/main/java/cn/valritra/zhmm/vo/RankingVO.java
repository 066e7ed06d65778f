/*
 * Holds the caller's own rank and total, plus a list of Ranking rows in data.
 */
package cn.valritra.zhmm.vo;

import java.util.ArrayList;

public class RankingVO {

    /** 我的排名 */
    public String rank;
    /** 我的累计佣金;单位：分 */
    public String totalcom;
    
    public ArrayList<Ranking> data;
    
}
