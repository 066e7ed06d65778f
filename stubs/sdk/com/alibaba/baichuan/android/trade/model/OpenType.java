// Stand-in for the Taobao trade SDK's open mode (com.alibaba.baichuan.android.trade.model.OpenType).
package com.alibaba.baichuan.android.trade.model;

public enum OpenType {
    Auto, H5
}
