// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelmsg.WXMediaMessage, written from the app's
// calls only (the app's WeChatHelper share). The WeChat SDK is not served by the registry.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

    public String title;
    public String description;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /**
     * What the message carries.
     */
    public interface IMediaObject {
    }
}
