// Stand-in for the Alipay SDK's com.alipay.sdk.app.EnvUtils, written from the app's calls only. The
// payment SDK is not served by the registry; the environment choice changes nothing here.
package com.alipay.sdk.app;

public class EnvUtils {

    public enum EnvEnum {
        SANDBOX
    }

    public static void setEnv(EnvEnum env) {
    }
}
