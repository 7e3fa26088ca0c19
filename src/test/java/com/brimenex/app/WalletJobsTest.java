/*
 * Robolectric tests that start from the 我的 tab and drive the wallet, recharge and auto-buy
 * screens, checking what they show against the BackendServer records for a phone number that each
 * test uses for itself. The list and page helpers find a wallet page's fragment and read the texts
 * of its header and first record. assertRule taps a page's rule link and checks the URL that the
 * WebView loaded. payAndWait and assertOrder tap a pay row, wait for the answer to show, then
 * check that exactly one new unpaid order exists.
 */
package com.brimenex.app;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.brimenex.app.mainpage.activity.main.MainActivity;
import com.brimenex.app.mainpage.activity.mine.MineShowMoneyActivity;
import com.brimenex.app.mainpage.activity.mine.PayingDialogActivity;
import com.brimenex.app.mainpage.activity.mine.RechargeActivity;
import com.brimenex.app.mainpage.manager.CartoonReadManager;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.BackendServer;

import static com.brimenex.app.AppSupport.click;
import static com.brimenex.app.AppSupport.mineTab;
import static com.brimenex.app.AppSupport.next;
import static com.brimenex.app.AppSupport.open;
import static com.brimenex.app.AppSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wallet (J47), recharge (J48) and auto-buy (J49), reached from the 我的 tab. */
@RunWith(AppTestRunner.class)
public class WalletJobsTest {

    @Test
    public void walletShowsCoinDiamondAndVoucherRecordsWithRules() {
        String phone = "13806060101";
        MainActivity home = mineTab(phone);
        // Diamonds are added before the wallet opens, so the diamond page can show the expected
        // 50.
        BackendServer.get().addDiamonds(phone, 50);
        MineShowMoneyActivity wallet = (MineShowMoneyActivity) open(home, R.id.rl_mine_money);

        List<String> coins = page(wallet, 0);
        // No coins are added here, so the 100 coins and the new-user reward record come from the
        // account as mineTab leaves it.
        assertTrue(coins.toString(), coins.containsAll(Arrays.asList("剩余金币", "100", "查看金币规则", "新用户奖励", "/100")));
        assertRule(wallet, 0, "金币规则", "/web/rule/coin");

        // Page 1 is read only after its tab title is tapped, which moves the pager onto it.
        click(wallet.findViewById(R.id.rb_discover_title));
        List<String> diamonds = page(wallet, 1);
        assertTrue(diamonds.toString(), diamonds.containsAll(Arrays.asList("剩余钻石", "50", "查看钻石规则", "活动赠送")));
        assertRule(wallet, 1, "钻石规则", "/web/rule/diamond");

        assertEquals("阅读卷", AppSupport.text(wallet, R.id.rb_down_title));
        click(wallet.findViewById(R.id.rb_down_title));
        List<String> vouchers = page(wallet, 2);
        assertTrue(vouchers.toString(), vouchers.containsAll(Arrays.asList("剩余阅读卷", "1", "查看阅读卷规则", "新用户奖励")));
        assertRule(wallet, 2, "阅读卷规则", "/web/rule/ticket");
    }

    @Test
    public void rechargeByAlipayCreatesAnOrderThatStaysUnpaid() {
        String phone = "13806060102";
        MainActivity home = mineTab(phone);
        RechargeActivity recharge = (RechargeActivity) open(home, R.id.rl_mine_recharge);
        GridView grid = recharge.findViewById(R.id.gv_recharge);
        // The grid holds four packs, and cell 0 is the 60-diamond pack at ¥6.
        assertEquals(4, grid.getAdapter().getCount());
        List<String> cell = AppSupport.texts(grid.getAdapter().getView(0, null, grid));
        assertTrue(cell.toString(), cell.containsAll(Arrays.asList("60钻", "¥6")));

        // No cell is tapped first, so the dialog shows the pack that starts selected: 500 diamonds
        // for ¥50.00, not cell 0.
        Activity pay = open(recharge, R.id.btn_mine_buy);
        assertTrue(pay instanceof PayingDialogActivity);
        assertTrue(AppSupport.screen(pay), AppSupport.screen(pay).contains("购买500钻 | ¥ 50.00"));
        // The count is taken before paying, so assertOrder can expect exactly one more order.
        int orders = BackendServer.get().orders().size();
        payAndWait(pay, R.id.ll_dialog_zfb_pay_push);

        assertTrue(AppSupport.screen(pay), AppSupport.screen(pay).contains("支付失败"));
        assertOrder(orders, "alipay", phone);
    }

    @Test
    public void anUnpaidRechargeCreditsNothingAndKeepsTheRechargeScreen() {
        String phone = "13806060103";
        MainActivity home = mineTab(phone);
        RechargeActivity recharge = (RechargeActivity) open(home, R.id.rl_mine_recharge);
        GridView grid = recharge.findViewById(R.id.gv_recharge);
        // Tapping cell 0 changes the selection, and the dialog then reads 60钻 at ¥6.00 instead of
        // the 500钻 default.
        click(grid.getAdapter().getView(0, null, grid).findViewById(R.id.ll_buy_item));
        Activity pay = open(recharge, R.id.btn_mine_buy);
        assertTrue(AppSupport.screen(pay), AppSupport.screen(pay).contains("购买60钻 | ¥ 6.00"));
        int orders = BackendServer.get().orders().size();
        payAndWait(pay, R.id.ll_dialog_wx_pay_push);

        assertTrue(AppSupport.screen(pay), AppSupport.screen(pay).contains("支付失败"));
        assertOrder(orders, "wechat", phone);
        // Closing the dialog ends only the pay screen; the recharge screen stays open and the
        // balance stays 0.
        click(pay.findViewById(R.id.tv_pay_close));
        assertTrue(pay.isFinishing());
        assertFalse(recharge.isFinishing());
        assertEquals(0, BackendServer.get().diamonds(phone));
    }

    @Test
    public void autoBuyListsTheComicAndCancellingRemovesIt() {
        String phone = "13806060104";
        MainActivity home = mineTab(phone);
        // settle lets the buy request finish before the settings list reads the auto-buy records.
        CartoonReadManager.getInstance().doPostBuy(home, "403", 1, null); // unlock with auto-buy on (J16)
        settle();

        // Opens settings first, then its auto-buy entry from there.
        Activity list = open(open(home, R.id.rl_mine_setting), R.id.rl_setting_buy_cartoon);
        ListView lv = list.findViewById(R.id.lv_content);
        assertEquals(1, lv.getAdapter().getCount());
        View row = lv.getAdapter().getView(0, null, lv);
        assertTrue(AppSupport.texts(row).toString(), AppSupport.texts(row).contains("猫咪侦探社"));

        click(row.findViewById(R.id.tv_cancel_automatic));
        assertEquals(0, lv.getAdapter().getCount());
        // A freshly opened list is also empty, so the cancel reached the backend and not just the
        // first list's adapter.
        Activity again = open(open(home, R.id.rl_mine_setting), R.id.rl_setting_buy_cartoon);
        assertEquals(0, ((ListView) again.findViewById(R.id.lv_content)).getAdapter().getCount());
    }

    // ---- helpers --------------------------------------------------------------------------------

    private static ListView list(MineShowMoneyActivity wallet, int page) {
        // The tag has the form android:switcher:<pager id>:<position>. If that page's fragment was
        // never created, the lookup returns null and the next line throws.
        Fragment f = wallet.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_discover_or_book_rack + ":" + page);
        return f.getView().findViewById(R.id.lv_content);
    }

    /** The texts of the header and the first record of a wallet page. */
    private static List<String> page(MineShowMoneyActivity wallet, int page) {
        ListView lv = list(wallet, page);
        List<String> out = new ArrayList<>();
        // Row 0 is the header and row 1 the first record. A page with fewer rows gives fewer
        // texts, and the caller's containsAll then fails.
        for (int i = 0; i < Math.min(2, lv.getAdapter().getCount()); i++) {
            out.addAll(AppSupport.texts(lv.getAdapter().getView(i, null, lv)));
        }
        return out;
    }

    private static void assertRule(MineShowMoneyActivity wallet, int page, String title, String path) {
        ListView lv = list(wallet, page);
        // The rule link sits in the header row, row 0.
        click(lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_has_number_content));
        Activity rule = next(wallet);
        assertTrue(AppSupport.screen(rule), AppSupport.screen(rule).contains(title));
        WebView web = rule.findViewById(R.id.wv_h5);
        // The expected URL is the stub host followed by the page's path, for example host +
        // "/web/rule/coin".
        assertEquals(BackendServer.get().host() + path, shadowOf(web).getLastLoadedUrl());
    }

    /** Taps a pay row and waits for the pay SDK's answer to reach the screen. */
    private static void payAndWait(Activity pay, int row) {
        click(pay.findViewById(row));
        // The pay answer arrives later, so the test settles until the result panel turns visible
        // rather than settling a fixed number of times.
        AppSupport.settleUntil(() -> pay.findViewById(R.id.rl_pay_dialog_show).getVisibility() == View.VISIBLE);
    }

    private static void assertOrder(int before, String channel, String phone) {
        List<Map<String, Object>> orders = BackendServer.get().orders();
        assertEquals(before + 1, orders.size());
        // The newest order is the last one in the list.
        Map<String, Object> order = orders.get(orders.size() - 1);
        assertEquals(channel, order.get("channel"));
        // The order is still "created" and no diamonds were credited, because the payment failed.
        assertEquals("created", order.get("status"));
        assertEquals(0, BackendServer.get().diamonds(phone));
    }
}
