/*
 * Carries a single final boolean set at construction; isSuccess returns that isRefresh value, so
 * the two mean the same flag.
 */
package app.event2;

import app.eventbus.SerializableModel;

public class RefreshResult extends SerializableModel {
    public RefreshResult(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }

    public static RefreshResult pullSuccess(boolean isRefresh){
        return new RefreshResult(isRefresh);
    }


    private final boolean isRefresh;


    public boolean isSuccess() {
        return isRefresh;
    }

}
