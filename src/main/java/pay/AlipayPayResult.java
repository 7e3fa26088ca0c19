/*
 * Copies three entries of the pay result map into fields without parsing them; a null map leaves
 * all three null.
 */
package pay;

import java.util.Map;

/**
 * 支付宝支付结果（PayTask.payV2 返回的 map）。resultStatus 为 "9000" 表示支付成功
 */
public class AlipayPayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public AlipayPayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
