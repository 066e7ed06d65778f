// Stand-in for the UT analytics SDK (not served): the app key and secret that would sign requests.
package com.ut.mini.core.sign;

public class UTBaseRequestAuthentication {
    private final String appKey;
    private final String appSecret;

    public UTBaseRequestAuthentication(String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
    }
}
