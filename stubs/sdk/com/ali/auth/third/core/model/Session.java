// Stand-in for the Taobao sign-in session (com.ali.auth.third.core.model.Session).
package com.ali.auth.third.core.model;

public class Session {
    public String openId;
    public String nick;
    public String avatarUrl;
}
