// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelbase.BaseReq, written from the app's calls
// only. The WeChat SDK is not served by the registry.
package com.tencent.mm.sdk.modelbase;

/**
 * A request sent to WeChat through IWXAPI.sendReq.
 */
public abstract class BaseReq {
}
