/*
 * Returns a list of CoinRecord entries together with a coin count, an int ids value, a load-more
 * flag, a success flag, message and name. Everything but the list is final; the list is stored by
 * reference and can be swapped through its setter. pullSuccess forwards every argument unchanged
 * and adds no code. pullFale forces the flag false, the list null and both ids and coin to 0, and
 * keeps the caller's isLoadmore and name.
 */
package app.event2;

import com.brimenex.app.mainpage.bean.CoinRecord;
import app.eventbus.SerializableModel;

import java.util.List;

public class MineShowMoneyResult extends SerializableModel {
    /**
     * Parameter order differs from field order: ids comes before nameStr and coin is last, so
     * positional calls must follow this signature.
     */
    public MineShowMoneyResult(boolean isLoadmore, boolean isSuccess, String message, List<CoinRecord> mineShowMoneyListBeans,
                               int ids, String nameStr, int coin) {
        this.isSuccess = isSuccess;
        this.message = message;
        this.isLoadmore = isLoadmore;
        this.mineShowMoneyListBeans = mineShowMoneyListBeans;
        this.ids = ids;
        this.coin = coin;
        this.nameStr = nameStr;
    }

    public static MineShowMoneyResult pullSuccess(boolean isLoadmore, boolean isSuccess, String message,
                                                  List<CoinRecord> mineShowMoneyListBeans, int ids, String nameStr, int coin){
        return new MineShowMoneyResult(isLoadmore, isSuccess, message, mineShowMoneyListBeans, ids, nameStr, coin);
    }

    public static MineShowMoneyResult pullFale(boolean isLoadmore, String message, String nameStr){
        return new MineShowMoneyResult(isLoadmore, false, message, null, 0, nameStr, 0);
    }

    private final boolean isSuccess;

    public int getCoin() {
        return coin;
    }

    private final int coin;

    public boolean isSuccess() {
        return isSuccess;
    }

    public String getMessage() {
        return message;
    }

    public boolean isLoadmore() {
        return isLoadmore;
    }

    public String getNameStr() {
        return nameStr;
    }

    public int getIds() {
        return ids;
    }

    private final String nameStr;
    private final int ids;
    private final String message;
    private final boolean isLoadmore;

    public List<CoinRecord> getMineShowMoneyListBeans() {
        return mineShowMoneyListBeans;
    }

    public void setMineShowMoneyListBeans(List<CoinRecord> mineShowMoneyListBeans) {
        this.mineShowMoneyListBeans = mineShowMoneyListBeans;
    }

    private List<CoinRecord> mineShowMoneyListBeans;
}
