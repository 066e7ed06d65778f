// Stand-in for the WeChat SDK's shared message (com.tencent.mm.sdk.openapi.WXMediaMessage).
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
    /** what a message carries */
    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
