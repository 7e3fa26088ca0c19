package app.eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * Wraps the default EventBus. Every event is posted sticky, so a subscriber declared with
 * sticky = true still gets the last result that was posted before it registered.
 */
public class EventBusHelper {

    /**
     * Registering twice is ignored.
     */
    public static void register(Object subscriber) {
        // EventBus refuses a second register of the same object, so the check comes first.
        if (subscriber != null && !EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    /**
     * Safe to call when not registered, e.g. when free() runs twice.
     */
    public static void unregister(Object subscriber) {
        if (subscriber != null && EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static void post(Object event) {
        if (event != null) {
            // A sticky event stays in the bus, one per event class, until a later post of that
            // class replaces it. A null event is dropped.
            EventBus.getDefault().postSticky(event);
        }
    }
}
