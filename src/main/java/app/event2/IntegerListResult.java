/*
 * Wraps a List<Integer> result together with a success flag, a message, a name string and an
 * integer code. It is built through pullSuccess, which always records code 200, or pullFale, which
 * records the caller's code with no list. The list and the code can be replaced later through
 * setters.
 */
package app.event2;

import app.eventbus.SerializableModel;

import java.util.List;

public class IntegerListResult  extends SerializableModel {
    private final boolean isSuccess;//是否请求成功，
    private final String message;
    /**
     * Null after pullFale rather than an empty list, so callers need a null check before
     * iterating.
     */
    private List<Integer> list;
    private final String nameStr;
    private int code;

    public IntegerListResult(final boolean isSuccess, final String message,
                             final List<Integer> list, final String nameStr, int code) {
        this.isSuccess = isSuccess;
        this.message = message;
        this.list = list;
        this.nameStr = nameStr;
        this.code = code;
    }

    public static IntegerListResult pullSuccess(final boolean isSuccess, final String message,
                                                final List<Integer> list, final String nameStr){
        return new IntegerListResult(isSuccess, message, list, nameStr, 200);
    }

    /**
     * Example: pullFale(m, n, 403) gives isSuccess false, getList null and getCode 403.
     */
    public static IntegerListResult pullFale( final String message, final String nameStr, final int code){
        return new IntegerListResult(false, message, null, nameStr, code);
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
