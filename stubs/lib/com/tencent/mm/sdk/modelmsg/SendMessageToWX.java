// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelmsg.SendMessageToWX, written from the app's
// calls only (the app's WeChatHelper share). The WeChat SDK is not served by the registry.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class SendMessageToWX {

    private SendMessageToWX() {
    }

    /**
     * A share to a chat (WXSceneSession) or to moments (WXSceneTimeline).
     */
    public static class Req extends BaseReq {

        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;
    }
}
