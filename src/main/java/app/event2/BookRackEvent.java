package app.event2;

import app.eventbus.SerializableModel;

/**
 * Raw answer of a plain GET, posted as it came; isLoadmore is the flag the caller passed.
 */
public class BookRackEvent extends SerializableModel {
    private final boolean isSuccess;
    private final boolean isLoadmore;
    private final String result;

    /**
     * The order is isLoadmore, then isSuccess. That is the reverse of the field order, and a swap
     * of the two booleans still compiles.
     */
    public BookRackEvent(final boolean isLoadmore, final boolean isSuccess, final String result) {
        this.isSuccess = isSuccess;
        this.isLoadmore = isLoadmore;
        this.result = result;
    }

    public static BookRackEvent pullSuccess(final boolean isLoadmore, final boolean isSuccess, final String result){
        return new BookRackEvent(isLoadmore, isSuccess, result);
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public boolean isLoadmore() {
        return isLoadmore;
    }

    public String getResult() {
        return result;
    }
}
