package com.brimenex.app.umeng;

import java.io.Serializable;
import java.util.Map;

/**
 * A push message handed to the message detail page: its kind, text, title and the extra keys
 * that say what to open.
 */
public class MessageItem implements Serializable {
    /**
     * Serializing succeeds only if the map given to setExtra is itself serializable. Type and
     * content have setters only.
     */
    private String msmType;
    private String msmcontent;
    private String title;
    private Map<String, String> extra;

    public void setMsmType(String msmType) {
        this.msmType = msmType;
    }

    public void setMsmcontent(String msmcontent) {
        this.msmcontent = msmcontent;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    public void setExtra(Map<String, String> extra) {
        this.extra = extra;
    }
}
