// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelmsg.WXWebpageObject, written from the app's
// calls only (the app's WeChatHelper share). The WeChat SDK is not served by the registry.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;
}
