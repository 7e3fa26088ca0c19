/*
 * Carries a chapter id and an isNextChapter int together with a success flag and message; only the
 * id can be changed after construction, through setId.
 */
package app.event2;

import app.eventbus.SerializableModel;

public class ChapterIdResult extends SerializableModel {

    public int getIsNextChapter() {
        return isNextChapter;
    }

    private final int isNextChapter;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    private int id;

    public ChapterIdResult(int id, int isNextChapter, boolean isSuccess, String message) {
        this.isSuccess = isSuccess;
        this.message = message;
        this.id = id;
        this.isNextChapter = isNextChapter;
    }

    public static ChapterIdResult pullSuccess(int id, int isNextChapter, boolean isSuccess, String message){
        return new ChapterIdResult(id, isNextChapter, isSuccess, message);
    }

    /**
     * Failure results get -1 as the id and 0 for isNextChapter, with the flag forced to false;
     * there is no code field in this type.
     */
    public static ChapterIdResult pullFale(String message){
        return new ChapterIdResult(-1, 0, false, message);
    }

    private final boolean isSuccess;

    public boolean isSuccess() {
        return isSuccess;
    }

    public String getMessage() {
        return message;
    }

    private final String message;

}
