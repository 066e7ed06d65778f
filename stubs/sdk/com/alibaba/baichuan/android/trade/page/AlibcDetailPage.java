// Stand-in for the Taobao trade SDK's item detail page (com.alibaba.baichuan.android.trade.page.AlibcDetailPage).
package com.alibaba.baichuan.android.trade.page;

public class AlibcDetailPage extends AlibcBasePage {
    public String itemId;

    public AlibcDetailPage(String itemId) {
        this.itemId = itemId;
    }
}
