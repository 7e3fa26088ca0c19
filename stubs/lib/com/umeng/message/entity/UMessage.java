// Stand-in for Umeng push's com.umeng.message.entity.UMessage, written from the app's calls only.
// The push service is not served by the registry.
package com.umeng.message.entity;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A push message: {msg_id, display_type, body:{title, text, ticker, ...}, extra:{...}}.
 */
public class UMessage {

    public String title;
    public String text;
    public String ticker;
    public Map<String, String> extra;

    public UMessage() {
    }

    public UMessage(JSONObject json) {
        JSONObject body = json.optJSONObject("body");
        if (body != null) {
            title = body.optString("title");
            text = body.optString("text");
            ticker = body.optString("ticker");
        }
        JSONObject extraJson = json.optJSONObject("extra");
        if (extraJson != null) {
            extra = new HashMap<>();
            Iterator<String> keys = extraJson.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                extra.put(key, extraJson.optString(key));
            }
        }
    }
}
