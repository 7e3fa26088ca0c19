/*
 * Carries only the outcome of a request: a final success flag, message and name, plus a code that
 * setCode may overwrite. pullSuccess records code 200 with the caller's flag, while pullFale
 * records the caller's code with the flag forced false.
 */
package app.event2;

import app.eventbus.SerializableModel;

public class CodeMessageResult extends SerializableModel {

    public CodeMessageResult(boolean isSuccess, String message, String nameStr, int code) {
        this.isSuccess = isSuccess;
        this.message = message;
        this.nameStr = nameStr;
        this.code = code;
    }

    /**
     * Because the flag is a parameter, a result with code 200 can still hold isSuccess false.
     */
    public static CodeMessageResult pullSuccess(boolean isSuccess, String message, String nameStr){
        return new CodeMessageResult(isSuccess, message, nameStr, 200);
    }

    public static CodeMessageResult pullFale(String message, String nameStr, int code){
        return new CodeMessageResult(false, message, nameStr, code);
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
