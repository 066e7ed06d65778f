// Stand-in for the Taobao trade SDK's trade result (com.alibaba.baichuan.android.trade.model.TradeResult).
package com.alibaba.baichuan.android.trade.model;

public class TradeResult {
    public AlibcPayResult payResult;
}
