// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelmsg.SendAuth, written from the app's calls
// only (the app's WeChatHelper login). The WeChat SDK is not served by the registry.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class SendAuth {

    private SendAuth() {
    }

    /**
     * A WeChat sign-in request.
     */
    public static class Req extends BaseReq {

        public String scope;
        public String state;
    }
}
