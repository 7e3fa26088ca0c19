/*
 * Wraps a single final name string; pullSuccess is the only factory and simply calls the
 * constructor.
 */
package app.event2;

import app.eventbus.SerializableModel;

public class NameResult extends SerializableModel {

    public NameResult(String name) {
        this.name = name;
    }

    public static NameResult pullSuccess(String name){
        return new NameResult(name);
    }

    public String getName() {
        return name;
    }

    private final String name;



}
