package com.brimenex.app.base;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the data beans. Keyed tags work like a View's: a key that was never set gives null.
 * They are transient, so Gson and serialization leave them out.
 */
public class BaseBean implements Serializable {

    private transient Map<Integer, Object> keyedTags;

    /**
     * Beans that carry a tag list override this.
     */
    public Object getTag() {
        return null;
    }

    public Object getTag(int key) {
        return keyedTags != null ? keyedTags.get(key) : null;
    }

    public void setTag(int key, Object tag) {
        if (keyedTags == null) {
            keyedTags = new HashMap<Integer, Object>();
        }
        keyedTags.put(key, tag);
    }
}
