// Stand-in for the Weibo SDK's com.sina.weibo.sdk.exception.WeiboException, written from the calls of the app
// (SinaLoginHelper). The Weibo SDK is not served by the registry.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

    public WeiboException(String message) {
        super(message);
    }
}
