// Stand-in for the WeChat SDK's share request (com.tencent.mm.sdk.openapi.SendMessageToWX).
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {
    public static class Req extends a_2 {
        public WXMediaMessage message;
        /** 0 chat, 1 timeline */
        public int scene;

        @Override
        public int a() {
            return 2;
        }
    }
}
