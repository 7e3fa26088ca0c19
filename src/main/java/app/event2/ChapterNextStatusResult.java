/*
 * Holds a final success flag and message with a settable isNextChapter int, built through the
 * public constructor or the two static factories that wrap it.
 */
package app.event2;

import app.eventbus.SerializableModel;

public class ChapterNextStatusResult extends SerializableModel {

    public ChapterNextStatusResult(int isNextChapter, boolean isSuccess, String message) {
        this.isSuccess = isSuccess;
        this.message = message;
        this.isNextChapter = isNextChapter;
    }

    public static ChapterNextStatusResult pullSuccess(int isNextChapter, boolean isSuccess, String message){
        return new ChapterNextStatusResult(isNextChapter, isSuccess, message);
    }

    /**
     * Sets isNextChapter to 0 and the flag to false; pullSuccess instead forwards whatever flag
     * and value the caller gives, so a 0 alone does not mark failure.
     */
    public static ChapterNextStatusResult pullFale(String message){
        return new ChapterNextStatusResult(0, false, message);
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
