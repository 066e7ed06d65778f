package cn.valritra.dt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The app's WebView: JavaScript and DOM storage on, pages fitted to the screen; the listener hears
 * of every URL it is told to load.
 */
public class MyWebView extends WebView {

	public interface WebViewListener {
		void onUrlChanged(String url);
	}

	private WebViewListener webViewListener;

	public MyWebView(Context context) {
		super(context);
		initSettings();
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSettings();
	}

	private void initSettings() {
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
	}

	public void setMyWebViewListener(WebViewListener webViewListener) {
		this.webViewListener = webViewListener;
	}

	@Override
	public void loadUrl(String url) {
		super.loadUrl(url);
		if (webViewListener != null) {
			webViewListener.onUrlChanged(url);
		}
	}
}
