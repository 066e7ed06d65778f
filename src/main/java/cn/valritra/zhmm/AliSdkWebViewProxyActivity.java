/*
 * Hosts a full-screen WebView in which TradeLauncher opens a product detail page. The launch uses
 * the commission rate, ad uid, item id and area id passed in the starting intent. Activity results
 * are forwarded to the third-party auth callback context, and the back key walks back through the
 * WebView history before closing the page.
 */
package cn.valritra.zhmm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.LinearLayout;

import cn.valritra.dt.util.TradeLauncher;

import com.ali.auth.third.ui.context.CallbackContext;

import java.util.HashMap;
import java.util.Map;

public class AliSdkWebViewProxyActivity extends Activity {

	 /**
	  * Read from the intent extra commissionrate; a missing extra leaves it null, and it is passed
	  * on as null.
	  */
	 public String commissionRate;
	 public String advUid;
	 public String openIid;
	 public String areaId;
	 /**
	  * Filled by initParams with an SDK code and one extra key-value pair.
	  */
	 private Map<String, String> paramMap = new HashMap<String, String>(); // 参数
     private WebView webView;
     private AliSdkWebViewProxyActivity activity;

    @Override 
    protected void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState); 
        // The four extras below must be read before the launch call, which takes them as
        // arguments.
        activity = this;
        commissionRate=activity.getIntent().getStringExtra("commissionrate");
        advUid = activity.getIntent().getStringExtra("advuid");
        openIid = activity.getIntent().getStringExtra("openiid");
        areaId = activity.getIntent().getStringExtra("areaid");
        // The WebView must exist before showDetailInWebView, which receives it as its target.
        initWebView();
        initParams();
        TradeLauncher.showDetailInWebView(this, null, webView, commissionRate, advUid, openIid, areaId);
    } 
	
    /**
     * 初始化WebView
     */
    private void initWebView() {
        LinearLayout linearLayout = new LinearLayout(this, null);
        webView = new WebView(this);
        // JavaScript is turned on so loaded pages can run their scripts.
        webView.getSettings().setJavaScriptEnabled(true);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // MATCH_PARENT in both directions makes the WebView fill the whole layout.
        linearLayout.addView(webView, layoutParams);
        setContentView(linearLayout);
    }
    
    /**
     * sdk相关参数设置
     */
    private void initParams() {
        // 设置sdk参数
        String isv_code = "appisvcode";
        // A fixed code string stored under the key isv_code.
        paramMap.put("isv_code", isv_code);
        // 设置参数
        String param3key = "alibaba";
        String param3 = "阿里巴巴";
        paramMap.put(param3key, param3);
    }
    
    
    
    @Override 
    protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
        // Passes every result to the auth SDK's callback context, which matches it to the request
        // that started it. The superclass handler is not called.
        CallbackContext.onActivityResult(requestCode, resultCode, data); 
    } 
    
    @Override 
    protected void onDestroy() { 
        super.onDestroy(); 
    } 
    
    @Override
    public void onBackPressed() {
        // Each back press steps one page back in the WebView; the activity finishes only when no
        // history is left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

}
