// Stand-in for the Taobao trade SDK's page by URL (com.alibaba.baichuan.android.trade.page.AlibcPage).
package com.alibaba.baichuan.android.trade.page;

public class AlibcPage extends AlibcBasePage {
    public String url;

    public AlibcPage(String url) {
        this.url = url;
    }
}
