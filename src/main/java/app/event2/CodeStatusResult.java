/*
 * Holds a request's success flag, message and name, which never change after construction, and a
 * code that can be replaced through setCode.
 */
package app.event2;

import app.eventbus.SerializableModel;

public class CodeStatusResult extends SerializableModel {

    public CodeStatusResult(boolean isSuccess, String message, String nameStr, int code) {
        this.isSuccess = isSuccess;
        this.message = message;
        this.nameStr = nameStr;
        this.code = code;
    }

    /**
     * Builds a result with code 200 while keeping the caller's flag, so code and flag are set
     * independently.
     */
    public static CodeStatusResult pullSuccess(boolean isSuccess, String message, String nameStr){
        return new CodeStatusResult(isSuccess, message, nameStr, 200);
    }

    /**
     * Forces the flag false and stores the caller's code unchanged.
     */
    public static CodeStatusResult pullFale(String message, String nameStr,  int code){
        return new CodeStatusResult(false, message, nameStr,  code);
    }

    private final boolean isSuccess;

    public boolean isSuccess() {
        return isSuccess;
    }

    public String getMessage() {
        return message;
    }

    private final String message;

    public String getNameStr() {
        return nameStr;
    }

    private final String nameStr;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    private int code;

}
