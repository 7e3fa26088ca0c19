/*
 * Carries a List<Integer> with a success flag, a message, a name string and an integer code, in
 * the same shape as IntegerListResult and SecondIntegerListResult. pullSuccess fixes the code at
 * 200 and passes the flag through. pullFale sets the flag to false and the list to null.
 */
package app.event2;

import app.eventbus.SerializableModel;

import java.util.List;

public class IntegerListPayload extends SerializableModel {
    private final boolean isSuccess;//是否请求成功，
    private final String message;
    /**
     * Holds the same reference the caller passed in; no copy is made, so outside edits to that
     * list are visible through getList.
     */
    private List<Integer> list;
    private final String nameStr;
    private int code;

    public IntegerListPayload(final boolean isSuccess, final String message,
                              final List<Integer> list, final String nameStr, int code) {
        this.isSuccess = isSuccess;
        this.message = message;
        this.list = list;
        this.nameStr = nameStr;
        this.code = code;
    }

    public static IntegerListPayload pullSuccess(final boolean isSuccess, final String message,
                                                 final List<Integer> list, final String nameStr){
        return new IntegerListPayload(isSuccess, message, list, nameStr, 200);
    }

    public static IntegerListPayload pullFale( final String message, final String nameStr, final int code){
        return new IntegerListPayload(false, message, null, nameStr, code);
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public String getMessage() {
        return message;
    }


    public String getNameStr() {
        return nameStr;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<Integer> getList() {
        return list;
    }

    public void setList(List<Integer> list) {
        this.list = list;
    }
}
