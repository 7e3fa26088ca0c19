// Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.share.BaseRequest, written from the calls of the app
// (SinaLoginHelper). The Weibo SDK is not served by the registry.
package com.sina.weibo.sdk.api.share;

/**
 * A request sent to Weibo.
 */
public abstract class BaseRequest {

    public String transaction;
}
