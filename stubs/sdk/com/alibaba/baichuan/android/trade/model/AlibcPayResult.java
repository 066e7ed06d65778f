// Stand-in for the Taobao trade SDK's payment result (com.alibaba.baichuan.android.trade.model.AlibcPayResult).
package com.alibaba.baichuan.android.trade.model;

import java.util.ArrayList;
import java.util.List;

public class AlibcPayResult {
    public List<String> paySuccessOrders = new ArrayList<String>();
    public List<String> payFailedOrders = new ArrayList<String>();
}
