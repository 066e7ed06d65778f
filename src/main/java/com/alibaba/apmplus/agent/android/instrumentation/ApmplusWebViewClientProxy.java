/*
 * Declares an object whose public methods, each marked @JavascriptInterface, can be called by name
 * from JavaScript in an Android WebView once the object is registered with addJavascriptInterface;
 * every argument arrives as a string.
 */
package com.alibaba.apmplus.agent.android.instrumentation;

import android.webkit.JavascriptInterface;

import com.alibaba.apmplus.agent.android.logging.Logger;
import com.alibaba.apmplus.agent.android.logging.Logs;

public class ApmplusWebViewClientProxy {
    private static final Logger logger = Logs.getLogger();

    @JavascriptInterface
    public void addTotalWebViewSummary(String json) {

    }

    @JavascriptInterface
    public void addSingleWebViewSummary(String jsonObject, String url) {

    }

    /**
     * Page script calls these methods on a WebView background thread, not the UI thread, so a body
     * added here must not touch views directly.
     */
    @JavascriptInterface
    public void addWebViewSummaryMetric(String requestJsonObject, String jsonObject) {

    }
    @JavascriptInterface
    public void addLinkMetric(String baseUrl, String jsonObject) {

    }
    @JavascriptInterface
    public void addScriptMetric(String baseUrl, String jsonObject) {

    }
    @JavascriptInterface
    public void addImageMetric(String baseUrl, String jsonObject) {

    }
    @JavascriptInterface
    public void addDomainLookupTime(String baseUrl, String domainList) {

    }
    @JavascriptInterface
    public void fetchPageContent(String baseUrl, String html) {

    }
    @JavascriptInterface
    public void androidLog(String tag, String message) {

    }
    @JavascriptInterface
    public void onError(String errMsg) {

    }



}
