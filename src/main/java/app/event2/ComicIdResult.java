/*
 * Packages the outcome of fetching a single MainRankingBean with a success flag, a message, a name
 * string and an integer code. pullSuccess gives code 200 and keeps the flag it is handed. pullFale
 * gives a false flag, a null bean and the code it is passed.
 */
package app.event2;

import app.eventbus.SerializableModel;

import com.brimenex.app.mainpage.bean.MainRankingBean;

public class ComicIdResult  extends SerializableModel {
    private final boolean isSuccess;
    private final String message;
    /**
     * Null for any result made by pullFale; setComicid can replace it afterwards.
     */
    private MainRankingBean comicid;
    private final String nameStr;
    private int code;

    public ComicIdResult(final boolean isSuccess, final String message,
                         final MainRankingBean comicid, final String nameStr, int code) {
        this.isSuccess = isSuccess;
        this.message = message;
        this.comicid = comicid;
        this.nameStr = nameStr;
        this.code = code;
    }

    public static ComicIdResult pullSuccess(final boolean isSuccess, final String message,
                                                 final MainRankingBean comicid, final String nameStr){
        return new ComicIdResult(isSuccess, message, comicid, nameStr, 200);
    }

    /**
     * Unlike pullSuccess, the caller chooses the code here; for example, 500 gives getCode 500.
     */
    public static ComicIdResult pullFale( final String message, final String nameStr, final int code){
        return new ComicIdResult(false, message, null, nameStr, code);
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

    public MainRankingBean getComicid() {
        return comicid;
    }

    public void setComicid(MainRankingBean comicid) {
        this.comicid = comicid;
    }
}
