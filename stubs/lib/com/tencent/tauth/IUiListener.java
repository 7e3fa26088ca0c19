// Stand-in for the QQ SDK's com.tencent.tauth.IUiListener, written from the calls of the app's
// QQShareHelper. The QQ SDK is not served by the registry.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
