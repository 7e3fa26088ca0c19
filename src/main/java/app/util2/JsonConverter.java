package app.util2;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Maps server JSON onto beans with Gson; the JSON keys are the bean field names.
 */
public class JsonConverter {
    /**
     * One shared Gson instance is enough because Gson is thread-safe.
     */
    private static final Gson gson = new Gson();

    /**
     * A null object gives null.
     */
    public static <T> T convert(JSONObject json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        return gson.fromJson(json.toString(), clazz);
    }

    /**
     * A null array gives an empty list; null elements are skipped.
     */
    public static <T> ArrayList<T> convertList(JSONArray json, Class<T> clazz) {
        ArrayList<T> list = new ArrayList<>();
        if (json == null) {
            return list;
        }
        for (int i = 0; i < json.length(); i++) {
            // Elements that are not objects, such as numbers or null, give null and are skipped,
            // so the list can be shorter than the array.
            JSONObject item = json.optJSONObject(i);
            if (item != null) {
                list.add(gson.fromJson(item.toString(), clazz));
            }
        }
        return list;
    }
}
