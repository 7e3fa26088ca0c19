/*
 * Holds a List<Integer> result with a success flag, a message, a name string and an integer code,
 * matching IntegerListResult field for field. The code is 200 from pullSuccess and caller-chosen
 * from pullFale, which also leaves the list null. The list and the code have setters.
 */
package app.event2;

import app.eventbus.SerializableModel;

import java.util.List;

public class SecondIntegerListResult  extends SerializableModel{
    private final boolean isSuccess;//是否请求成功，
    private final String message;
    /**
     * Stored and returned by reference, so whoever holds the list passed to the constructor or to
     * setList shares it with this object.
     */
    private List<Integer> list;
    private final String nameStr;
    private int code;

    public SecondIntegerListResult(final boolean isSuccess, final String message,
                                   final List<Integer> list, final String nameStr, int code) {
        this.isSuccess = isSuccess;
        this.message = message;
        this.list = list;
        this.nameStr = nameStr;
        this.code = code;
    }

    public static SecondIntegerListResult pullSuccess(final boolean isSuccess, final String message,
                                                      final List<Integer> list, final String nameStr){
        return new SecondIntegerListResult(isSuccess, message, list, nameStr, 200);
    }

    public static SecondIntegerListResult pullFale( final String message, final String nameStr, final int code){
        return new SecondIntegerListResult(false, message, null, nameStr, code);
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
