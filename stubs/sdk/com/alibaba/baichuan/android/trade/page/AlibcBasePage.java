// Stand-in for the Taobao trade SDK's page base (com.alibaba.baichuan.android.trade.page.AlibcBasePage).
package com.alibaba.baichuan.android.trade.page;

public abstract class AlibcBasePage {
}
