/*
 * Holds the outcome of a read-history request: a final flag, message and name, plus a mutable code
 * and OnlineReadRecord. pullSuccess stamps code 200 and keeps the caller's flag and record, while
 * pullFale forces the flag false and the record null and keeps the caller's code.
 */
package app.event2;

import com.brimenex.app.mainpage.bean.OnlineReadRecord;
import app.eventbus.SerializableModel;

/**
 * 阅读历史
 *
 */

public class ReadHistoryResult extends SerializableModel {

    public ReadHistoryResult(boolean isSuccess, String message, String nameStr, int code, OnlineReadRecord readHistory) {
        this.isSuccess = isSuccess;
        this.message = message;
        this.nameStr = nameStr;
        this.code = code;
        this.readHistory = readHistory;
    }

    public static ReadHistoryResult pullSuccess(boolean isSuccess, String message, String nameStr, OnlineReadRecord readHistory){
        return new ReadHistoryResult(isSuccess, message, nameStr, 200, readHistory);
    }

    public static ReadHistoryResult pullFale(String message, String nameStr, int code){
        return new ReadHistoryResult(false, message, nameStr, code, null);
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
    /**
     * Unlike the other fields, this one has package-private access, so classes in app.event2 can
     * read or write it without the accessors.
     */
    OnlineReadRecord readHistory;

    public OnlineReadRecord getReadHistory() {
        return readHistory;
    }

    public void setReadHistory(OnlineReadRecord readHistory) {
        this.readHistory = readHistory;
    }

    private int code;

}
