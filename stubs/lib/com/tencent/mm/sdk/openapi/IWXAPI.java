// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.IWXAPI, written from the app's calls only.
// The WeChat SDK is not served by the registry.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(BaseReq req);
}
