// Stand-in for Umeng push's com.umeng.message.IUmengRegisterCallback, written from the app's calls
// only. The push service is not served by the registry.
package com.umeng.message;

public interface IUmengRegisterCallback {

    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
