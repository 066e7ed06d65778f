// Stand-in for the Taobao trade SDK's affiliate ids (com.alibaba.baichuan.android.trade.model.AlibcTaokeParams).
package com.alibaba.baichuan.android.trade.model;

public class AlibcTaokeParams {
    public String pid;
    public String subPid;
    public String unionId;

    public AlibcTaokeParams(String pid, String subPid, String unionId) {
        this.pid = pid;
        this.subPid = subPid;
        this.unionId = unionId;
    }
}
