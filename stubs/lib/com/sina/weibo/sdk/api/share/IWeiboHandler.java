// Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.share.IWeiboHandler, written from the calls of the app
// (ShareActivity). The Weibo SDK is not served by the registry.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    /**
     * Gets the answer to a share.
     */
    interface Response {

        void onResponse(BaseResponse response);
    }
}
