/*
 * Reports a success flag, message and an isNextChapter int; the flag and message are final, while
 * isNextChapter can be reset through its setter.
 */
package app.event2;

import app.eventbus.SerializableModel;

public class ChapterNextResult extends SerializableModel {

    public ChapterNextResult(int isNextChapter, boolean isSuccess, String message) {
        this.isSuccess = isSuccess;
        this.message = message;
        this.isNextChapter = isNextChapter;
    }

    public static ChapterNextResult pullSuccess(int isNextChapter, boolean isSuccess, String message){
        return new ChapterNextResult(isNextChapter, isSuccess, message);
    }

    /**
     * Failure results always carry isNextChapter 0 and a false flag; pullSuccess, by contrast,
     * passes both values straight from its caller.
     */
    public static ChapterNextResult pullFale(String message){
        return new ChapterNextResult(0, false, message);
    }

    private final boolean isSuccess;

    public boolean isSuccess() {
        return isSuccess;
    }

    public String getMessage() {
        return message;
    }

    private final String message;

    public int getIsNextChapter() {
        return isNextChapter;
    }

    public void setIsNextChapter(int isNextChapter) {
        this.isNextChapter = isNextChapter;
    }

    private int isNextChapter;

}
