// Stand-in for the Taobao trade SDK's orders page (com.alibaba.baichuan.android.trade.page.AlibcMyOrdersPage).
package com.alibaba.baichuan.android.trade.page;

public class AlibcMyOrdersPage extends AlibcBasePage {
    public int status;
    public boolean allOrder;

    public AlibcMyOrdersPage(int status, boolean allOrder) {
        this.status = status;
        this.allOrder = allOrder;
    }
}
