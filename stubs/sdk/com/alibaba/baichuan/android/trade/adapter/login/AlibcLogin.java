// Stand-in for the Taobao sign-in (com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin).
// Sign-in answers "cancelled" unless a test has set the identity with setSession().
package com.alibaba.baichuan.android.trade.adapter.login;

import android.app.Activity;

import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.login.callback.LogoutCallback;
import com.alibaba.baichuan.android.trade.callback.AlibcLoginCallback;

public class AlibcLogin {
    private static final AlibcLogin instance = new AlibcLogin();
    private static Session testSession;
    private Session session;

    /** test hook: the identity the next sign-in answers with (null: cancelled) */
    public static void setSession(Session s) {
        testSession = s;
    }

    public static AlibcLogin getInstance() {
        return instance;
    }

    public void showLogin(Activity activity, AlibcLoginCallback callback) {
        if (testSession == null) {
            callback.onFailure(10004, "cancel");
        } else {
            session = testSession;
            callback.onSuccess();
        }
    }

    public Session getSession() {
        return session;
    }

    public void logout(Activity activity, LogoutCallback callback) {
        session = null;
        callback.onSuccess();
    }
}
