// Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.share.BaseResponse, written from the calls of the app
// (ShareActivity). The Weibo SDK is not served by the registry.
package com.sina.weibo.sdk.api.share;

/**
 * The answer to a share; errCode 0 ok, 1 cancelled, 2 failed.
 */
public class BaseResponse {

    public int errCode;
}
