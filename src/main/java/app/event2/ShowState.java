/*
 * Pairs a boolean show flag with a name string in an immutable SerializableModel; pullSuccess
 * simply forwards both to the constructor, and there is no failure factory.
 */
package app.event2;

import app.eventbus.SerializableModel;

public class ShowState  extends SerializableModel {
    private final  boolean  isShow;
    private final String name;

    public ShowState(boolean isShow, String name) {
        this.isShow = isShow;
        this.name = name;
    }

    public static ShowState pullSuccess(final boolean isyShow,  final String name){
        return new ShowState(isyShow, name);
    }

    public boolean isShow() {
        return isShow;
    }

    public String getName() {
        return name;
    }
}
