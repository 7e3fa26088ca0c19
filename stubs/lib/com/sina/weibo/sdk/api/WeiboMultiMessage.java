// Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.WeiboMultiMessage, written from the calls of the app
// (SinaLoginHelper). The Weibo SDK is not served by the registry.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

    public TextObject textObject;
}
