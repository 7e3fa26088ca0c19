// Stand-in for the QQ SDK's com.tencent.tauth.UiError, written from the calls of the app's
// QQShareHelper. The QQ SDK is not served by the registry.
package com.tencent.tauth;

public class UiError {

    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
