/*
 * Parses the map an Alipay auth call returns. resultStatus is copied as is, and the result string
 * is split on '&' into key=value pairs, of which only result_code and auth_code are kept. Fields
 * never reached stay null.
 */
package pay;

import java.util.Map;

/**
 * 支付宝授权结果。resultStatus 为 "9000" 且 resultCode 为 "200" 表示授权成功；
 * result 形如 success="true"&auth_code="..."&result_code="200"
 */
public class AlipayAuthResult {

    private String resultStatus;
    private String resultCode;
    private String authCode;

    public AlipayAuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (result == null) {
            return;
        }
        for (String pair : result.split("&")) {
            // The split is at the first '=', so a value may itself contain '='; a pair with no '='
            // is skipped.
            int index = pair.indexOf('=');
            if (index < 0) {
                continue;
            }
            String key = pair.substring(0, index);
            String value = pair.substring(index + 1);
            // Strips one pair of surrounding quotes, so "200" in quotes becomes 200. A lone quote
            // character is left, since it is shorter than 2.
            if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            if (key.equals("result_code")) {
                resultCode = value;
            } else if (key.equals("auth_code")) {
                authCode = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
