// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelpay.PayReq, written from the app's calls
// only. The WeChat SDK is not served by the registry.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}
