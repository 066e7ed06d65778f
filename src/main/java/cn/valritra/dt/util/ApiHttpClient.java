/*
 * Sends the app's API requests as asynchronous POSTs through one shared AsyncHttpClient. Each
 * endpoint method first stamps the caller's RequestParams with the active user's identity fields
 * and a signature via addCommonParams, then posts to a URL from buildUrl. The shared client is
 * built lazily on first use, which also sets its user agent and installs the nested socket factory
 * for HTTPS. Callers reach the wrapper through getInstance, and responses arrive on the
 * AsyncHttpResponseHandler they pass in.
 */
package cn.valritra.dt.util;

import android.os.Build;

import cn.valritra.dt.MainApplication;
import cn.valritra.dt.vo.ActiveUserInfo;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class ApiHttpClient {
    /**
     * Lazily created singleton; getInstance is synchronized so two threads cannot each build one.
     */
    private static ApiHttpClient instance = null;

    public synchronized static ApiHttpClient getInstance() {
        if (instance == null) {
            instance = new ApiHttpClient();
        }
        return instance;
    }

    /**
     * Static, so every caller shares one client; getClient creates it once and reuses it for all
     * requests.
     */
    private static AsyncHttpClient client = null;

    public AsyncHttpClient getClient(){
        if(client == null){
            client = new AsyncHttpClient();
            // Every request through this client shares a limit of two connections and a 15000 ms
            // (15 s) timeout.
            client.setMaxConnections(2);
            client.setTimeout(15000);

            // 设置UA
            StringBuilder ua = new StringBuilder();
            // Builds a user agent of the form "Jdk (Android <SDK_INT>;<language>-<country>;<MODEL>
            // Build/<ID>;) AppleWebKit <app token>/<getVersion()>", so SDK 23 in a China locale
            // starts "Jdk (Android 23;zh-CN;".
            ua.append("Jdk (Android ");
            ua.append(android.os.Build.VERSION.SDK_INT);
            ua.append(";");
            ua.append(Locale.getDefault().getLanguage()).append("-").append(Locale.getDefault().getCountry());
            ua.append(";");
            ua.append(android.os.Build.MODEL);
            ua.append(" Build/");
            ua.append(android.os.Build.ID);
            ua.append(";) AppleWebKit");
            ua.append(" Rebatehub/");
            ua.append(getVersion());
            client.setUserAgent(ua.toString());

            // HTTPS
            try {
                // load(null, null) initialises an empty key store, which the parent
                // SSLSocketFactory constructor needs; the sockets themselves come from the nested
                // class's own SSLContext, since it overrides both createSocket methods.
                KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                trustStore.load(null, null);
                SSLSocketFactory sslSocketFactory = new LenientSslSocketFactory(trustStore);
                sslSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
                client.setSSLSocketFactory(sslSocketFactory);
            } catch (KeyStoreException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (CertificateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (KeyManagementException e) {
                e.printStackTrace();
            } catch (UnrecoverableKeyException e) {
                e.printStackTrace();
            }
        }
        return client;
    }

    /**
     * Endpoint methods go through here so the client is created on first use even if getClient was
     * never called directly.
     */
    private AsyncHttpClient requireClient() {
        return getClient();
    }

    public String getVersion() {
        return "2.1.6";
    }

    private ApiHttpClient() {}

    /**
     * Changes params in place. With no stored active user it adds nothing, so the request goes out
     * with no identity or signature fields. One millisecond timestamp is used both in the signed
     * map and in the posted params, so the two always match.
     */
    public void addCommonParams(RequestParams params) {
        long time = System.currentTimeMillis();
        String sign = "";
        ActiveUserInfo activeUser = MainApplication.getInstance().loadActiveUser();
        if (activeUser != null) {
            try {
                // A TreeMap keeps the signed fields in key order (openid, timestamp, version)
                // whatever the insertion order; the access token goes to SignUtil.sign as a
                // separate argument and is never added to params.
                Map<String, String> signParams = new TreeMap<String, String>();
                signParams.put("openid", String.valueOf(activeUser.getOpenid()));
                signParams.put("timestamp", String.valueOf(time));
                signParams.put("version", "v1");
                sign = SignUtil.sign(signParams, activeUser.getAccesstoken(), false);
            } catch (Exception e) {
                // signing failures leave the sign empty
            }
            // These puts sit after the try block, so the fields are still sent when signing threw
            // and sign stayed empty.
            params.put("memberid", String.valueOf(activeUser.getMemberid()));
            params.put("sign", sign);
            params.put("siteid", String.valueOf(activeUser.getSiteid()));
            params.put("version", "v1");
            params.put("openid", String.valueOf(activeUser.getOpenid()));
            params.put("timestamp", String.valueOf(time));
            params.put("phonetype", "android");
            params.put("clienttype", "dianjia");
            params.put("market", MainApplication.marketChannel);
        }
    }

    /**
     * Places the path between Config.apiUrl and a fixed "/v1" suffix, e.g. "/dt/getui" becomes
     * Config.apiUrl followed by "/dt/getui/v1"; no separator is inserted, so the path must start
     * with "/".
     */
    public String buildUrl(String path) {
        return Config.apiUrl + path + "/v1";
    }

    /**
     * Each endpoint method keeps this order: addCommonParams must run before post, because post
     * sends the params object as it stands at that moment.
     */
    public void getBcList(RequestParams params, AsyncHttpResponseHandler response) {
        addCommonParams(params);
        requireClient().post(buildUrl("/dt/sys/item/bclist/dj"), params, response);
    }

    public void getBcCollectList(RequestParams params, AsyncHttpResponseHandler response) {
        addCommonParams(params);
        requireClient().post(buildUrl("/dt/sys/item/bccollectlist/dj"), params, response);
    }

    public void addBcCollect(RequestParams params, AsyncHttpResponseHandler response) {
        addCommonParams(params);
        requireClient().post(buildUrl("/dt/sys/item/addbccollect/dj"), params, response);
    }

    public void cancelBcCollect(RequestParams params, AsyncHttpResponseHandler response) {
        addCommonParams(params);
        requireClient().post(buildUrl("/dt/sys/item/cancelbccollect"), params, response);
    }

    public void getOrderDetailList(RequestParams params, AsyncHttpResponseHandler response) {
        addCommonParams(params);
        // Logged after the common fields are added, so the line shows the sign and timestamp
        // actually sent.
        Logger.debug("DsdHttpClient", "params=" + params.toString());
        requireClient().post(buildUrl("/dt/order/listdetail_new"), params, response);
    }

    public void hideOrder(RequestParams params, AsyncHttpResponseHandler response) {
        addCommonParams(params);
        Logger.debug("DsdHttpClient", "params=" + params.toString());
        requireClient().post(buildUrl("/dt/order/hide"), params, response);
    }

    public void getIncomeDetail(RequestParams params, AsyncHttpResponseHandler response) {
        addCommonParams(params);
        Logger.debug("DsdHttpClient", "params=" + params.toString());
        requireClient().post(buildUrl("/dt/finance/incomedetail"), params, response);
    }

    public void getIncomeList(RequestParams params, AsyncHttpResponseHandler response) {
        addCommonParams(params);
        Logger.debug("DsdHttpClient", "params=" + params.toString());
        requireClient().post(buildUrl("/dt/finance/incomelist"), params, response);
    }

    public void sendGetui(RequestParams params, AsyncHttpResponseHandler response) {
        addCommonParams(params);
        requireClient().post(buildUrl("/dt/getui"), params, response);
    }

    public void sendShareRecord(RequestParams params, AsyncHttpResponseHandler response) {
        addCommonParams(params);
        requireClient().post(buildUrl("/dt/share/record"), params, response);
    }

    // Only hands out TLS sockets for the API host
    class LenientSslSocketFactory extends SSLSocketFactory {
        /**
         * This initializer runs before the constructor body; SSLContext.getInstance may throw
         * NoSuchAlgorithmException, which the constructor declares.
         */
        SSLContext sslContext = SSLContext.getInstance("TLS");

        public LenientSslSocketFactory(KeyStore truststore) throws KeyManagementException, KeyStoreException,
                NoSuchAlgorithmException, UnrecoverableKeyException {
            super(truststore);
            // Initialising with a null KeyStore makes the factory use the platform's default
            // trusted certificates; its first trust manager is taken as the X509 one.
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            final X509TrustManager defaultTrustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
            // Passes every check to the default manager and only adds a debug log of the server
            // auth type, so a chain the platform rejects still throws CertificateException.
            X509TrustManager trustManager = new X509TrustManager() {
                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return defaultTrustManager.getAcceptedIssuers();
                }

                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    defaultTrustManager.checkClientTrusted(chain, authType);
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    Logger.debug("DsdHttpClient", "checkServerTrusted authType=" + authType);
                    defaultTrustManager.checkServerTrusted(chain, authType);
                }
            };
            // No key managers and default randomness are given, so no client certificate is
            // presented.
            sslContext.init(null, new TrustManager[]{trustManager}, null);
        }

        /**
         * Layers TLS over an existing socket and logs each host asked for; the socket comes from
         * this class's sslContext, not the parent's, and autoClose is passed through so closing
         * the TLS socket also closes the one beneath it.
         */
        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
            Logger.debug("DsdHttpClient", "createSocket host=" + host);
            return "api.rebatehub.example".equals(host)
                    ? sslContext.getSocketFactory().createSocket(socket, host, port, autoClose) : null;
        }

        /**
         * Returns an unconnected SSL socket from the same context, for connections opened directly
         * rather than layered.
         */
        @Override
        public Socket createSocket() throws IOException {
            return sslContext.getSocketFactory().createSocket();
        }
    }

}
