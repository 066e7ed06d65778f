// Stand-in for the Taobao trade SDK's page opener (com.alibaba.baichuan.android.trade.AlibcTrade).
// Trades answer unpaid (onFailure) unless a test has set a result with setTradeResult().
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.AlibcTaokeParams;
import com.alibaba.baichuan.android.trade.model.TradeResult;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;

import java.util.Map;

public class AlibcTrade {
    /** the last page asked for (for tests) */
    public static AlibcBasePage lastPage;
    /** the affiliate ids the last page was opened with (for tests) */
    public static AlibcTaokeParams lastTaokeParams;
    private static TradeResult testResult;

    /** test hook: the result the next trade answers with (null: unpaid) */
    public static void setTradeResult(TradeResult result) {
        testResult = result;
    }

    public static int show(Activity activity, AlibcBasePage page, AlibcShowParams showParams, AlibcTaokeParams taokeParams,
                           Map<String, String> exParams, AlibcTradeCallback callback) {
        lastPage = page;
        lastTaokeParams = taokeParams;
        TradeResult result = testResult;
        testResult = null;
        if (result == null) {
            callback.onFailure(-1, "unpaid");
        } else {
            callback.onTradeSuccess(result);
        }
        return 0;
    }

    public static int show(Activity activity, WebView webView, WebViewClient webViewClient, WebChromeClient webChromeClient,
                           AlibcBasePage page, AlibcShowParams showParams, AlibcTaokeParams taokeParams,
                           Map<String, String> exParams, AlibcTradeCallback callback) {
        return show(activity, page, showParams, taokeParams, exParams, callback);
    }
}
