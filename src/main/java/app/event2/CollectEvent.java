/*
 * Carries the result of one bookshelf request as an event object. The two factories fix the status
 * code: pullSuccess always stamps 200, and pullFale takes the caller's code, forces the flag to
 * false and leaves the list null. Subscribers use isLoadmore to tell whether to append to the list
 * or replace it, and read nameStr as the caller passed it.
 */
package app.event2;

import app.eventbus.SerializableModel;

import com.brimenex.app.mainpage.bean.BookshelfComic;

import java.util.List;

/**
 * Result of a bookshelf request; isLoadmore marks a further page, and the list is null on failure.
 */
public class CollectEvent  extends SerializableModel {
    private final boolean isSuccess;
    private final String message;
    private final boolean isLoadmore;
    /**
     * Unlike the other fields this is not final, but no code here reassigns it after the
     * constructor.
     */
    private List<BookshelfComic> mainCollectBaseBeanList;
    private final String nameStr;
    /**
     * 200 for every event built by pullSuccess, whatever its isSuccess flag. For pullFale it is
     * the code the caller supplied.
     */
    private int code;

    public CollectEvent(final boolean isLoadmore, final boolean isSuccess, final String message,
                        final List<BookshelfComic> mainCollectBaseBeanList, final String nameStr, int code) {
        this.isSuccess = isSuccess;
        this.message = message;
        this.isLoadmore = isLoadmore;
        this.mainCollectBaseBeanList = mainCollectBaseBeanList;
        this.nameStr = nameStr;
        this.code = code;
    }

    public static CollectEvent pullSuccess(final boolean isyLoadmore, final boolean isSuccess, final String message,
                                           final List<BookshelfComic> mainCollectBaseBeanList, final String nameStr){
        return new CollectEvent(isyLoadmore, isSuccess, message, mainCollectBaseBeanList, nameStr, 200);
    }

    /**
     * For example, pullFale(true, "msg", "name", 500) gives isSuccess false, isLoadmore true, a
     * null list and code 500.
     */
    public static CollectEvent pullFale(final boolean isyLoadmore, final String message, final String nameStr, final int code){
        return new CollectEvent(isyLoadmore, false, message, null, nameStr, code);
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public String getMessage() {
        return message;
    }

    public boolean isLoadmore() {
        return isLoadmore;
    }

    public List<BookshelfComic> getMainCollectBaseBeanList() {
        return mainCollectBaseBeanList;
    }

    public String getNameStr() {
        return nameStr;
    }

    public int getCode() {
        return code;
    }
}
