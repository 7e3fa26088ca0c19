package netstate;

/**
 * 拼接请求地址的参数
 */
public class UrlHelper {

    /** 追加一个参数, key 自带前面的 "&", 例如 get_equal_url(url, "&offset", "10") 得到 url + "&offset=10" */
    public static String get_equal_url(String url, String key, String value) {
        // Plain concatenation with no encoding, so value must already be encoded for a query
        // string.
        return url + key + "=" + value;
    }

    /** 最终请求地址, 原样返回 */
    public static String get_equal_url(String url) {
        return url;
    }
}
