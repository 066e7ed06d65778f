// Stand-in for the Taobao trade SDK's cart page (com.alibaba.baichuan.android.trade.page.AlibcMyCartsPage).
package com.alibaba.baichuan.android.trade.page;

public class AlibcMyCartsPage extends AlibcBasePage {
}
