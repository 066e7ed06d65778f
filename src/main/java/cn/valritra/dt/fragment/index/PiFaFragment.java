package cn.valritra.dt.fragment.index;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.valritra.dt.MainApplication;
import cn.valritra.dt.util.ActivityHelper;
import cn.valritra.dt.util.AppSettings;
import cn.valritra.dt.util.Logger;
import cn.valritra.dt.view.MyWebView;
import cn.valritra.dt.vo.ActiveUserInfo;

public class PiFaFragment extends Fragment{

    protected FragmentActivity activity;

    protected MyWebView webView;
    protected View rootView;
    private AppSettings networkHelper;

    /**
     * Set in onCreate: the account's own address, or the default page when that is empty.
     */
    public String url = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        networkHelper = AppSettings.getInstance(activity);
        ActivityHelper.addActivity(activity);

        ActiveUserInfo account = MainApplication.getInstance().loadActiveUser();

        // An empty string from the account selects the built-in address. A null value is not
        // empty, so it is used as the address.
        if(!"".equals(account.getPifaurl()))
            url = account.getPifaurl();
        else
            url = "http://mall.shop.example/mobile/index.php?m=default&c=mcategory";
    }

    /**
     * webView must already be bound; this is called from onViewChanged after the lookup.
     */
    protected void loadPifaPage() {
        webView.setMyWebViewListener(new MyWebView.WebViewListener() {
            @Override
            public void onError(String errMsg) {
            }
        });
        webView.requestFocus();

        webView.setWebViewClient(new WebViewClient() {

            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                Logger.debug("BCZujiFragment", "onReceivedError errorCode=" + errorCode + " description=" + description + " failingUrl=" + failingUrl);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Logger.debug("BCZujiFragment", "onPageStarted url=" + url);

                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView itself open every link, so navigation never
                // leaves it.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void onDestroyView() {
        // A view still attached to a parent cannot be attached again, so it is detached here.
        if(rootView!=null){
            ((ViewGroup)rootView.getParent()).removeView(rootView);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
