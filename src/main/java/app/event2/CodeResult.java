/*
 * Wraps a request outcome as a final flag, message and name with a mutable int code; it has no
 * payload.
 */
package app.event2;

import app.eventbus.SerializableModel;

public class CodeResult extends SerializableModel {

    public CodeResult(boolean isSuccess, String message, String nameStr, int code) {
        this.isSuccess = isSuccess;
        this.message = message;
        this.nameStr = nameStr;
        this.code = code;
    }

    /**
     * The code is fixed at 200 here, whatever flag is passed in.
     */
    public static CodeResult pullSuccess(boolean isSuccess, String message, String nameStr){
        return new CodeResult(isSuccess, message, nameStr, 200);
    }

    /**
     * The flag is always false here and the code comes from the caller, so callers decide which
     * failure code to report.
     */
    public static CodeResult pullFale(String message, String nameStr, int code){
        return new CodeResult(false, message, nameStr, code);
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
