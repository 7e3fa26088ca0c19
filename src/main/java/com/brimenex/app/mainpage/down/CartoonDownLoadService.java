/*
 * Runs an Android background service that queues, pauses, resumes, deletes and downloads comic
 * chapters page by page, keeping per-chapter progress rows through DownCartoonBeanUtil and
 * reporting through EventBus DownloadEvent posts. onStartCommand dispatches on an integer
 * operation extra to four handlers; each rewrites row states and then calls downImg, the scheduler
 * that picks one chapter and hands it to fetchChapterImages. That fetch runs on the application
 * thread pool, fills the row's remaining-image lists from the chapter detail and calls
 * downloadChapter, which downloads the first remaining image. Each image success calls
 * downloadChapter again until the lists are empty, then returns to downImg for the next chapter.
 * The mutable fields pendingChapterIds, netPaused, retryCount and failCount are shared by all
 * these paths, including the thread-pool task and the network callbacks.
 */
package com.brimenex.app.mainpage.down;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.brimenex.app.BaseYZKApplication;
import com.brimenex.app.loginpage.bean.LoginUserBean;
import com.brimenex.app.mainpage.bean.ChapterBean;
import com.brimenex.app.mainpage.bean.ChapterDetail;
import com.brimenex.app.mainpage.bean.ReadModel;
import com.brimenex.app.mainpage.manager.MainPageManager;
import com.brimenex.app.publichttp.OkhttpHelper;

import app.eventbus.EventBusHelper;
import app.util2.ActivityNavigator;
import app.util2.JsonConverter;
import app.util2.NetworkUtils;
import dao.UserDao;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no binder. All work arrives as start commands, and each handler, on its normal path, ends
 * by calling downImg so the queue keeps moving after any state change.
 */
public class CartoonDownLoadService extends Service {

    public CartoonDownLoadService() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding throws, so work can reach this service only through onStartCommand.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // out carries the default result from super only when the intent is not a matching
        // download action or when handling threw. A matched action returns 1, the value of
        // Service.START_STICKY, whatever the operation code.
        int out;
        try {
            // A null intent, as the system may pass when it restarts a sticky service, throws here
            // and is absorbed by the catch below, which returns the default result.
            if (intent.getAction() != null) {
                // Only intents whose action equals the configured download action, ignoring case,
                // are handled.
                if (DownloadConfig.getConfig().getAction().equalsIgnoreCase(intent.getAction())) {
                    // The operation code defaults to 0 when absent. 0 matches none of the branches
                    // below, so such an intent is acknowledged with 1 and changes nothing.
                    int ret = intent.getIntExtra("key_operating_state", 0);
                    String name = intent.getStringExtra("key_book_name");
                    String bookid = intent.getStringExtra("key_book_id");
                    String from = intent.getStringExtra("key_from_activity");

                    // These unchecked casts assume the sender stored List instances under these
                    // keys. A value of another type throws here and takes the catch path, so no
                    // handler runs.
                    List<String> allids = (List<String>) intent.getSerializableExtra("key_book_ids");
                    List<String> ids = (List<String>) intent.getSerializableExtra("key_operating_id");
                    List<ChapterBean> allbean = (List<ChapterBean>) intent.getSerializableExtra("key_book_all_bean");
                    if (6 == ret) {
                        //删除下载
                        deleteDownload(allids, ids, from);
                        return 1;
                    }

                    // Only the start path refreshes loginUser from UserDao, so the token and uid
                    // written into new rows come from the user stored at the latest start command.
                    if (-1 == ret) {
                        loginUser = UserDao.queryUserOne();
                        //开始下载
                        startDownload(allids, allbean, from, name, bookid);
                        return 1;
                    }
                    if (7 == ret) {
                        //继续下载
                        resumeDownload(allids, ids, from, name, bookid);
                        return 1;
                    }
                    if (3 == ret) {
                        //暂停下载
                        pauseDownload(allids, ids, from, name, bookid);
                        return 1;
                    }
                    return 1;
                }
            }
            out = super.onStartCommand(intent, flags, startId);
        } catch (Exception e) {
            e.printStackTrace();
            out = super.onStartCommand(intent, flags, startId);
        }
        return out;
    }

    /**
     * Chapter ids asked to stop. pauseDownload adds them, and resumeDownload and deleteDownload
     * remove them. downloadChapter, downloadImage and the image success callback consume an id the
     * next time that chapter is reached, marking it stopped instead of continuing.
     */
    List<String> pendingChapterIds = new LinkedList<>();
    /**
     * Latch set by paseAll when non-wifi downloading is disallowed and no wifi is seen, and
     * cleared when wifi is seen again.
     */
    boolean netPaused = false;
    /**
     * Number of consecutive image failures allowed. With 3, the first and second failures retry
     * and the third gives up on the chapter.
     */
    int maxRetry = 3;
    /**
     * Counts image failures across all chapters. Any image success resets it to 0, so it measures
     * a streak rather than a per-chapter total.
     */
    int failCount = 0;

    /**
     * Queues chapters of one book from the ChapterBean list. The first chapter queued here gets
     * state 2 only when the book has no row already in state 2; every later one gets state 1,
     * which downImg reads as waiting. Example: with no state-2 rows and new chapters c1, c2 and
     * c3, c1 gets state 2 and c2 and c3 get state 1.
     */
    private void startDownload(List<String> allids, List<ChapterBean> ids, String entityFrom, String name, String bookid) {
        try {

            //查看当前是否有下载中的数据
            List<DownCartoonBean> allDownBean = DownCartoonBeanUtil.queryForBookIdDownCartoonBean(bookid, 2);
            boolean hasDown = true;
            if (allDownBean == null || allDownBean.size() <= 0) {
                hasDown = false;
            }
            List<DownCartoonBean> bookbeans = new LinkedList<>();
            if (ids != null && ids.size() > 0) {
                for (int i = 0; i < ids.size(); i++) {
                    // A null entry aborts the whole call: beans built for earlier entries are not
                    // inserted, no event is posted and downImg is not called.
                    if (ids.get(i) == null) {
                        return;
                    }

                    // An existing row for the chapter id is reused, so queuing the same chapter
                    // twice does not create a second row.
                    DownCartoonBean downBean = DownCartoonBeanUtil.queryForChapterIdIdDownCartoonOneBean(ids.get(i).getId() + "");
                    if (downBean == null) {
                        DownCartoonBean downBean1 = new DownCartoonBean();
                        // A NumberFormatException from these setters is swallowed, and the row is
                        // still queued with whatever fields were set before it.
                        try {
                            downBean1.setBookid((ids.get(i).getComicid()));
                            downBean1.setChapter_id((ids.get(i).getId()));
                            downBean1.setAll_down_page((ids.get(i).getPic_count()));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        if (hasDown) {
                            downBean1.setDownloadState(1);
                        } else {
                            hasDown = true;
                            downBean1.setDownloadState(2);
                        }
                        downBean1.setBook_img(ids.get(i).getCover());
                        downBean1.setBook_name(name);
                        downBean1.setChapter_name(ids.get(i).getName());
                        downBean1.setSequence(ids.get(i).getSequence());
                        downBean1.setNext_chapterid(0);
                        downBean1.setPrev_chapterid(0);
                        downBean1.setToken((loginUser != null ? loginUser.getApi_token() : ""));
                        downBean1.setUid(loginUser != null ? loginUser.getId() : "");
                        downBean1.setUrls(null);
                        bookbeans.add(downBean1);
                    } else {
                        // Existing rows already in states 2 through 6 are left alone and not
                        // re-added. Only rows in other states, such as 1, are queued again with a
                        // fresh state.
                        if (downBean.getDownloadState() == 6 ||
                                downBean.getDownloadState() == 3 || downBean.getDownloadState() == 4 ||
                                downBean.getDownloadState() == 5 || downBean.getDownloadState() == 2) {
                        } else {
                            if (hasDown) {
                                downBean.setDownloadState(1);
                            } else {
                                hasDown = true;
                                downBean.setDownloadState(2);
                            }
                            bookbeans.add(downBean);
                        }
                    }
                }
                // New rows and re-queued existing rows go through the same insertBatch call. The
                // state-2 event tells listeners the queue changed, and downImg, given an empty
                // excluded id, then chooses which chapter actually runs.
                DownCartoonBeanUtil.insertBatch(bookbeans);
                EventBusHelper.post(DownloadEvent.pullSuccess(false, entityFrom, 0, 0, "", "", 2));
                downImg("", bookid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gathers every row of each book in allids and each chapter row in ids, deletes them in one
     * batch, then calls cancelTags with each chapter id through delBean. Chapters named in ids are
     * also dropped from pendingChapterIds, so no stop flag remains for a deleted chapter; rows
     * gathered by book id leave pending ids as they are.
     */
    private void deleteDownload(List<String> allids, List<String> ids, String entityFrom) {
        try {
            List<DownCartoonBean> bookbeans = new LinkedList<>();
            if (allids != null && allids.size() > 0) {
                for (int i = 0; i < allids.size(); i++) {
                    List<DownCartoonBean> downBean = DownCartoonBeanUtil.queryForBookIdDownCartoonBean(allids.get(i) + "");
                    if (downBean != null && downBean.size() > 0) {
                        for (int j = 0; j < downBean.size(); j++) {
                            DownCartoonBean downKBean = downBean.get(j);
                            if (downKBean != null) {
                                bookbeans.add(downKBean);
                            }
                        }
                    }
                }
            }
            if (ids != null && ids.size() > 0) {
                for (int i = 0; i < ids.size(); i++) {
                    DownCartoonBean downBean = DownCartoonBeanUtil.queryForChapterIdIdDownCartoonOneBean(ids.get(i) + "");
                    if (downBean != null) {
                        bookbeans.add(downBean);
                        if (pendingChapterIds != null && pendingChapterIds.size() != 0) {
                            pendingChapterIds.remove(downBean.getChapter_id() + "");
                        }
                    }
                }
            }
            // Deletion comes first and cancellation second; both receive the same collected list.
            DownCartoonBeanUtil.deleteBatchs(bookbeans);
            delBean(bookbeans);

            // State 6 in the event marks a delete for listeners. downImg is then called with empty
            // chapter and book ids, so no chapter is excluded from the next pick.
            EventBusHelper.post(DownloadEvent.pullSuccess(false, entityFrom, 0, 0, "", "", 6));
            downImg("", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets every row of the listed books and chapters back to state 1, except rows in state 4 or
     * state 2, which keep their state. Their ids are removed from pendingChapterIds, so a stop
     * requested by an earlier pause is not applied to the resumed chapter.
     */
    private void resumeDownload(List<String> allids, List<String> ids, String entityFrom, String name, String bookid) {
        try {
            List<DownCartoonBean> bookbeans = new LinkedList<>();
            if (allids != null && allids.size() > 0) {
                for (int i = 0; i < allids.size(); i++) {
                    List<DownCartoonBean> downBean = DownCartoonBeanUtil.queryForBookIdDownCartoonBean(allids.get(i) + "");
                    if (downBean != null && downBean.size() > 0) {
                        for (int j = 0; j < downBean.size(); j++) {
                            DownCartoonBean downKBean = downBean.get(j);
                            if (downKBean != null && downKBean.getDownloadState() != 4 && downKBean.getDownloadState() != 2) {
                                downKBean.setDownloadState(1);
                                bookbeans.add(downKBean);
                            }
                        }
                    }
                }
            }
            if (ids != null && ids.size() > 0) {
                for (int i = 0; i < ids.size(); i++) {
                    DownCartoonBean downBean = DownCartoonBeanUtil.queryForChapterIdIdDownCartoonOneBean(ids.get(i) + "");
                    if (downBean != null && downBean.getDownloadState() != 4 && downBean.getDownloadState() != 2) {
                        downBean.setDownloadState(1);
                        bookbeans.add(downBean);
                    }
                }
            }
            DownCartoonBeanUtil.updateDownCartoonBean(bookbeans);
            // cid ends as the first row's chapter id only when exactly one row was collected,
            // because the loop assigns on every pass and writes "" for each index above 0.
            // Example: rows [10] give "10"; rows [10, 11] give "10" and then "", ending as "".
            String cid = "";
            if (bookbeans != null && bookbeans.size() > 0) {
                for (int i = 0; i < bookbeans.size(); i++) {
                    DownCartoonBean downBean = bookbeans.get(i);
                    if (downBean != null) {
                        int bid = downBean.getChapter_id();
                        cid = i == 0 ? bid + "" : "";
                        if (pendingChapterIds != null && pendingChapterIds.size() != 0) {
                            pendingChapterIds.remove("" + bid);
                        }
                    }
                }
            }
            EventBusHelper.post(DownloadEvent.pullSuccess(false, entityFrom, 0, 0, cid, bookid, 7));
            // Scheduling restarts from the first book in allids when one is given, else from
            // bookid. The excluded chapter id is empty, so a just-resumed chapter may be picked at
            // once.
            downImg("", allids != null && allids.size() > 0 ? allids.get(0) : bookid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves every row of the listed books and chapters to state 3, except state-4 rows, stores
     * them, calls cancelTags for their chapter ids and adds those ids to pendingChapterIds. The
     * pending id covers a chapter whose loop reaches downloadChapter, downloadImage or the image
     * success callback after this point: that step consumes the id, marks the chapter stopped and
     * moves on.
     */
    private void pauseDownload(List<String> allids, List<String> ids, String entityFrom, String name, String bookid) {
        try {
            List<DownCartoonBean> bookbeans = new LinkedList<>();
            if (allids != null && allids.size() > 0) {
                for (int i = 0; i < allids.size(); i++) {
                    List<DownCartoonBean> downBean = DownCartoonBeanUtil.queryForBookIdDownCartoonBean(allids.get(i) + "");
                    if (downBean != null && downBean.size() > 0) {
                        for (int j = 0; j < downBean.size(); j++) {
                            DownCartoonBean downKBean = downBean.get(j);
                            if (downKBean != null && downKBean.getDownloadState() != 4) {
                                downKBean.setDownloadState(3);
                                bookbeans.add(downKBean);
                            }
                        }
                    }
                }
            }
            if (ids != null && ids.size() > 0) {
                for (int i = 0; i < ids.size(); i++) {
                    DownCartoonBean downBean = DownCartoonBeanUtil.queryForChapterIdIdDownCartoonOneBean(ids.get(i) + "");
                    if (downBean != null && downBean.getDownloadState() != 4) {
                        downBean.setDownloadState(3);
                        bookbeans.add(downBean);
                    }
                }
            }
            DownCartoonBeanUtil.updateDownCartoonBean(bookbeans);
            cancelRequests(bookbeans);
            // Same rule as in resumeDownload: cid is non-empty only when exactly one row was
            // paused.
            String cid = "";
            if (bookbeans != null && bookbeans.size() > 0) {
                for (int i = 0; i < bookbeans.size(); i++) {
                    DownCartoonBean downBean = bookbeans.get(i);
                    if (downBean != null) {
                        int bid = downBean.getChapter_id();
                        cid = i == 0 ? bid + "" : "";
                        // The contains check keeps each id at most once, so a single later consume
                        // clears the stop for that chapter.
                        if (!pendingChapterIds.contains("" + bid)) {
                            pendingChapterIds.add("" + bid);
                        }
                    }
                }
            }
            EventBusHelper.post(DownloadEvent.pullSuccess(false, entityFrom, 0, 0, cid, bookid, 3));
            // downImg runs right after pausing, so another queued chapter of this book, if any,
            // can take over.
            downImg("", allids != null && allids.size() > 0 ? allids.get(0) : bookid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls cancelTags for each non-null row's chapter id as text, the same string downloadImage
     * passes to OkhttpHelper.downImg as its last argument. Any exception is swallowed, so a cancel
     * problem never stops the caller from continuing.
     */
    private void cancelRequests(List<DownCartoonBean> bookbeans) {
        try {
            if (bookbeans != null && bookbeans.size() != 0) {
                if (bookbeans != null && bookbeans.size() > 0) {
                    for (int i = 0; i < bookbeans.size(); i++) {
                        DownCartoonBean downBean = bookbeans.get(i);
                        if (downBean != null) {
                            //取消后续的网络请求
                            OkhttpHelper.getInstance().cancelTags(downBean.getChapter_id() + "");
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used by deleteDownload after the rows are already deleted; it only cancels requests and does
     * not touch storage.
     */
    public void delBean(List<DownCartoonBean> bookbeans) {
        try {
            //取消后续的网络请求
            cancelRequests(bookbeans);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set only when a start command arrives. Until then it is null, and new rows get an empty
     * token and uid.
     */
    LoginUserBean loginUser = null;

    //当前是否为wifi网络
    public boolean isHasNet(Context context) {
        // Returns true only when NetworkUtils reports the "wifi" type name, compared with ==
        // against the literal. "none", any other name or an exception yields false.
        boolean out = false;
        try {
            if (NetworkUtils.getNetworkTypeName(context) == "none") {
                out = false;
            } else {
                if (NetworkUtils.getNetworkTypeName(context) == "wifi") {
                    out = true;
                } else {
                    out = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return out;
    }

    /**
     * This is a latch. Once non-wifi has paused everything, later calls return early while the
     * network is still not wifi. It is cleared in the else branch, when wifi is seen again. The
     * pause applies only when ISNETCANDOWN is false.
     */
    public void paseAll() {
        if (netPaused && isHasNet(this) == false) {
            return;
        }
        // When the ISNETCANDOWN build flag allows non-wifi downloads, nothing is paused and
        // netPaused is never changed.
        if (netstate.BuildConfig.ISNETCANDOWN == false) {
            if (isHasNet(this) == false) {
                //不允许非wifi下载且当前不是wifi时,暂停所有下载
                netPaused = true;
                // All stored rows are read, not just one book's, so losing wifi pauses every book
                // at once.
                List<DownCartoonBean> tdownloadinfos = DownCartoonBeanUtil.queryDownCartoonBean();
                List<DownCartoonBean> updatebeans = new LinkedList<>();
                if (tdownloadinfos != null && tdownloadinfos.size() > 0) {
                    for (int i = 0; i < tdownloadinfos.size(); i++) {
                        DownCartoonBean downBean = tdownloadinfos.get(i);
                        if (downBean == null) {
                            continue;
                        }
                        // Rows whose download state is 4 are left untouched. All other rows are set to
                        // paused (3), and the event is posted only when rows exist.
                        if (downBean.getDownloadState() == 4) {
                            continue;
                        }
                        downBean.setDownloadState(3);
                        updatebeans.add(downBean);
                    }
                    if (updatebeans != null && updatebeans.size() > 0) {
                        DownCartoonBeanUtil.updateDownCartoonBean(updatebeans);
                    }
                    EventBusHelper.post(DownloadEvent.pullSuccess(false, "", 0, 0, "", "", 3));
                }
            } else {
                // Seeing wifi again only clears the latch. Rows paused earlier stay in state 3
                // until a resume command sets them back.
                netPaused = false;
            }
        }
    }

    /**
     * Picks at most one chapter and starts fetchChapterImages for it. It looks first at the book's
     * state-2 rows, then at its state-1 rows, and when both are empty at state-1 rows from the
     * status-only query that takes no book id. In each list, the first row whose id differs from
     * cid wins. Once retryCount reaches 3, index 0 is skipped, so a chapter whose detail keeps
     * failing is passed over. Example: with retryCount 3 and state-2 rows [A, B], B starts.
     */
    public void downImg(String cid, final String bookid) {
        // paseAll runs first so that, when non-wifi downloads are disallowed and there is no wifi,
        // rows are switched to state 3 before the state-2 and state-1 queries below.
        paseAll();
        List<DownCartoonBean> downloading = DownCartoonBeanUtil.queryForBookIdDownCartoonBean(bookid, 2);
        ActivityNavigator.sortList(downloading);
        List<DownCartoonBean> waiting = DownCartoonBeanUtil.queryForBookIdDownCartoonBean(bookid, 1);
        ActivityNavigator.sortList(waiting);
        if ((downloading == null || downloading.size() == 0) && (waiting == null || waiting.size() == 0)) {
            //如果下载中和等待中都为空时
            List<DownCartoonBean> allDownBean = DownCartoonBeanUtil.queryForStatusDownCartoonAllBean("1");
            ActivityNavigator.sortList(allDownBean);
            if (allDownBean != null && allDownBean.size() > 0) {
                // retryCount is not reset here. It returns to 0 only when a chapter detail is
                // parsed, so the skip of index 0 lasts until some chapter's detail succeeds.
                if (retryCount < 3) {
                    for (int k = 0; k < allDownBean.size(); k++) {
                        DownCartoonBean bookbean = allDownBean.get(k);
                        if (bookbean != null) {
                            if (!cid.equals(bookbean.getChapter_id() + "")) {
                                fetchChapterImages(bookbean.getChapter_id() + "", false, this, bookbean.getBookid() + "");
                                break;
                            }
                        }
                    }
                } else {
                    // With a single candidate and retryCount at 3 or more, this branch starts
                    // nothing on this call.
                    if (allDownBean.size() > 1) {
                        for (int k = 1; k < allDownBean.size(); k++) {
                            DownCartoonBean bookbean = allDownBean.get(k);
                            if (bookbean != null) {
                                if (!cid.equals(bookbean.getChapter_id() + "")) {
                                    fetchChapterImages(bookbean.getChapter_id() + "", false, this, bookbean.getBookid() + "");
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        } else {
            boolean hasDownloading = true;
            if (downloading == null || downloading != null && downloading.size() <= 0) {
                hasDownloading = false;
            }
            if (hasDownloading) {
                //如果下载中不为空时
                if (downloading != null && downloading.size() > 0) {
                    if (retryCount < 3) {
                        for (int i = 0; i < downloading.size(); i++) {
                            DownCartoonBean bookbean = downloading.get(i);
                            if (bookbean != null) {
                                if (!cid.equals(bookbean.getChapter_id() + "")) {
                                    fetchChapterImages(bookbean.getChapter_id() + "", false, this, bookbean.getBookid() + "");
                                    break;
                                }
                            }
                        }
                    } else {
                        // A single state-2 row that is being skipped hands over to the first
                        // waiting row, which is taken from index 0 with no retryCount skip.
                        if (downloading.size() > 1) {
                            for (int i = 1; i < downloading.size(); i++) {
                                DownCartoonBean bookbean = downloading.get(i);
                                if (bookbean != null) {
                                    if (!cid.equals(bookbean.getChapter_id() + "")) {
                                        fetchChapterImages(bookbean.getChapter_id() + "", false, this, bookbean.getBookid() + "");
                                        break;
                                    }
                                }
                            }
                        } else {
                            //如果等待中不为空
                            if (waiting != null && waiting.size() > 0) {
                                for (int i = 0; i < waiting.size(); i++) {
                                    DownCartoonBean bookbean = waiting.get(i);
                                    if (bookbean != null) {
                                        if (!cid.equals(bookbean.getChapter_id() + "")) {
                                            fetchChapterImages(bookbean.getChapter_id() + "", false, this, bookbean.getBookid() + "");
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                //如果等待中不为空
                if (waiting != null && waiting.size() > 0) {
                    if (retryCount < 3) {
                        for (int i = 0; i < waiting.size(); i++) {
                            DownCartoonBean bookbean = waiting.get(i);
                            if (bookbean != null) {
                                if (!cid.equals(bookbean.getChapter_id() + "")) {
                                    fetchChapterImages(bookbean.getChapter_id() + "", false, this, bookbean.getBookid() + "");
                                    break;
                                }
                            }
                        }
                    } else {
                        // With only one waiting row and retryCount at 3 or more, nothing starts on
                        // this call.
                        if (waiting.size() > 1) {
                            for (int i = 1; i < waiting.size(); i++) {
                                DownCartoonBean bookbean = waiting.get(i);
                                if (bookbean != null) {
                                    if (!cid.equals(bookbean.getChapter_id() + "")) {
                                        fetchChapterImages(bookbean.getChapter_id() + "", false, this, bookbean.getBookid() + "");
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Counts consecutive chapter-detail failures. It is read by downImg, raised by every failure
     * path in fetchChapterImages and reset to 0 on a usable detail.
     */
    int retryCount = 0;

    /**
     * Runs on the application thread pool: it requests the chapter detail, writes the image list
     * into the stored row and starts downloadChapter. Each failure raises retryCount and calls
     * downImg again for the same book id, which after three failures skips the first candidate.
     * Every caller here passes cache as false.
     */
    private void fetchChapterImages(final String chapterid, final boolean cache, final Context contex, final String id) {
        BaseYZKApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // With cache true, the task would end with no request and no rescheduling.
                if (cache) {
                    return;
                }
                MainPageManager.getInstance().doGetChapterImg(contex, chapterid, new OkhttpHelper.HttpCallback() {
                    @Override
                    public void success(Call call, Response response) throws IOException {
                        try {
                            // string() reads the whole body. The JSON code field defaults to -1,
                            // so a response without a code counts as a failure.
                            String s = response.body().string();
                            JSONObject jsonObject = new JSONObject(s);
                            int code = jsonObject.optInt("code", -1);
                            if (code == 0) {
                                ChapterDetail chapterDetail = JsonConverter.convert(jsonObject.optJSONObject("data"), ChapterDetail.class);
                                if (chapterDetail != null) {
                                    // A usable chapter detail resets the chapter-list retry
                                    // counter. A missing detail, a nonzero code, an exception,
                                    // onFailed or failed each add one and reschedule through downImg.
                                    retryCount = 0;
                                    // When no row exists for the chapter, the chain stops here:
                                    // neither downloadChapter nor downImg is called.
                                    DownCartoonBean downBean = DownCartoonBeanUtil.queryForChapterIdIdDownCartoonOneBean(chapterid);
                                    if (downBean != null) {
                                        downBean.setPrev_chapterid(chapterDetail.getPrev_chapterid());
                                        downBean.setNext_chapterid(chapterDetail.getNext_chapterid());
                                        downBean.setIs_long(chapterDetail.isIs_long());
                                        downBean.setBook_img(chapterDetail.getComic_cover());

                                        List<ReadModel> retrunimglist = new LinkedList<>();

                                        // addAll throws on a null image list, and that exception
                                        // lands in the generic catch below, which counts a retry
                                        // and reschedules.
                                        retrunimglist.addAll(chapterDetail.getImages());

                                        downBean.setDown_page(downBean.getDown_page());
                                        // The remaining-image lists are built only when empty, so
                                        // a resumed chapter keeps the shorter lists left by
                                        // earlier image successes instead of restarting from the
                                        // first page.
                                        if (downBean.getNet_urls() == null || downBean.getNet_urls().size() == 0) {
                                            List<String> urls = new LinkedList<>();
                                            List<String> indexs = new LinkedList<>();
                                            List<String> wlist = new LinkedList<>();
                                            List<String> hlist = new LinkedList<>();

                                            int bytslength = 0;
                                            for (int k = 0; retrunimglist != null && retrunimglist.size() > 0 && k < retrunimglist.size(); k++) {
                                                if (retrunimglist.get(k) == null) {
                                                    continue;
                                                }
                                                urls.add(retrunimglist.get(k).getName());
                                                indexs.add(retrunimglist.get(k).getIndex() + "");
                                                wlist.add(retrunimglist.get(k).getWidth() + "");
                                                hlist.add(retrunimglist.get(k).getHeight() + "");
                                                // The total size is the sum of the per-image byte
                                                // counts from the detail, kept in an int.
                                                bytslength += retrunimglist.get(k).getBytes();
                                            }
                                            downBean.setNet_urls(urls);
                                            downBean.setIndexs(indexs);
                                            downBean.setW(wlist);
                                            downBean.setH(hlist);
                                            downBean.setSize(bytslength);
                                        }
                                        // all_down_page is set to the full image count from the
                                        // detail, even when net_urls kept a partial list. It is
                                        // the denominator of the progress events.
                                        downBean.setAll_down_page(retrunimglist != null && retrunimglist.size() > 0 ? retrunimglist.size() : 0);
                                        DownCartoonBeanUtil.updateDownCartoonBean(downBean);
                                        downloadChapter(downBean);
                                    }
                                } else {
                                    retryCount++;
                                    downImg("", id);
                                }
                            } else {
                                retryCount++;
                                downImg("", id);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            retryCount++;
                            downImg("", id);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            retryCount++;
                            downImg("", id);
                        } catch (Exception e) {
                            e.printStackTrace();
                            retryCount++;
                            downImg("", id);
                        }

                    }

                    @Override
                    public void onFailed(Call call, int error_code) throws IOException {
                        retryCount++;
                        downImg("", id);
                    }

                    @Override
                    public void failed(Call call, IOException e) {
                        retryCount++;
                        downImg("", id);
                    }
                });
            }
        });
    }

    /**
     * Downloads the next image of a chapter: the first entries of net_urls and indexs, which the
     * image success callback shortens after each page. A pending stop id is consumed here, marking
     * the chapter with book state 3 and rescheduling with this chapter excluded.
     */
    private void downloadChapter(final DownCartoonBean downBean) {
        paseAll();
        if (downBean != null) {
            boolean isstop = false;
            // The id is removed as it is read, so one pause request stops the chapter only once.
            if (pendingChapterIds.contains(downBean.getChapter_id() + "")) {
                isstop = true;
                pendingChapterIds.remove(downBean.getChapter_id() + "");
            }
            if (isstop) {
                downBean.setDownloadBookState(3);
                DownCartoonBeanUtil.updateDownCartoonBean(downBean);
                EventBusHelper.post(DownloadEvent.pullSuccess(false, "ShowDownCartoonChapterListActivity", 0, 0, downBean.getChapter_id() + "", downBean.getBookid() + "", 3));
                downImg(downBean.getChapter_id() + "", downBean.getBookid() + "");
            } else {
                List<String> urls = downBean.getNet_urls();
                List<String> indexs = downBean.getIndexs();
                // A row with no remaining images goes back to the scheduler for its book instead
                // of downloading.
                if (urls == null || urls.size() == 0 || indexs == null || indexs.size() == 0) {
                    downImg("", downBean.getBookid() + "");
                    return;
                }
                ReadModel readModel = new ReadModel();
                int curIndex = 0;
                try {
                    // A non-numeric index falls back to 0 for the request.
                    curIndex = Integer.parseInt(indexs.get(0));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                readModel.setIndex(curIndex);
                readModel.setName(urls.get(0));
                downloadImage(downBean, readModel);
            }
        }
    }

    /**
     * Checks the stop flag once more, then requests a single image through OkhttpHelper.downImg
     * with this service as the context. The callbacks continue the chapter loop, record a stop, or
     * retry under failCount.
     */
    private void downloadImage(final DownCartoonBean downBean, final ReadModel readModel) {
        if (downBean == null) {
            // A null row is dropped, and downImg schedules again with empty ids.
            downImg("", "");
            return;
        }
        boolean isstop = false;
        if (pendingChapterIds.contains(downBean.getChapter_id() + "")) {
            isstop = true;
            pendingChapterIds.remove(downBean.getChapter_id() + "");
        }
        if (isstop) {
            downBean.setDownloadBookState(3);
            DownCartoonBeanUtil.updateDownCartoonBean(downBean);
            EventBusHelper.post(DownloadEvent.pullSuccess(false, "ShowDownCartoonChapterListActivity", 0, 0, downBean.getChapter_id() + "", downBean.getBookid() + "", 3));
            downImg(downBean.getChapter_id() + "", downBean.getBookid() + "");
        } else {
            OkhttpHelper.getInstance().downImg(this,
                    readModel,
                    downBean.getChapter_id() + "",
                    new OkhttpHelper.ImageCallback() {
                        @Override
                        public void success(Call call, Response response, String url, int index, String readurl) throws IOException {
                            // Any image success clears the failure streak, even a success for a
                            // different chapter than the one that failed.
                            failCount = 0;
                            try {
                                boolean isstop = false;
                                // Stop is checked again after the request returns, because a pause
                                // may arrive while the image is in flight. The row freshly read
                                // from storage is marked stopped, not the bean captured earlier.
                                if (pendingChapterIds.contains(downBean.getChapter_id() + "")) {
                                    isstop = true;
                                    pendingChapterIds.remove(downBean.getChapter_id() + "");
                                }
                                if (isstop) {
                                    DownCartoonBean stopped = DownCartoonBeanUtil.queryForChapterIdIdDownCartoonOneBean(downBean.getChapter_id() + "");
                                    if (stopped != null) {
                                        stopped.setDownloadBookState(3);
                                        DownCartoonBeanUtil.updateDownCartoonBean(stopped);
                                    }
                                    EventBusHelper.post(DownloadEvent.pullSuccess(false, "ShowDownCartoonChapterListActivity", 0, 0, downBean.getChapter_id() + "", downBean.getBookid() + "", 3));
                                    downImg(downBean.getChapter_id() + "", downBean.getBookid() + "");
                                } else {
                                    boolean allFinished = false;
                                    // The stored row is read again so that progress builds on the
                                    // stored values rather than on the bean captured when the
                                    // request began.
                                    DownCartoonBean downloadinfo = DownCartoonBeanUtil.queryForChapterIdIdDownCartoonOneBean(downBean.getChapter_id() + "");
                                    if (downloadinfo == null) {
                                        // With no stored row, a new one is inserted with one page
                                        // done and the single url. Its remaining-image lists are
                                        // not set, so the next downloadChapter call finds nothing
                                        // left and returns to downImg.
                                        downloadinfo = new DownCartoonBean();
                                        downloadinfo.setDown_page(1);
                                        downloadinfo.setBookid(downBean.getBookid());
                                        downloadinfo.setChapter_id(downBean.getChapter_id());
                                        if (downloadinfo.getAll_down_page() == 1) {
                                            allFinished = true;
                                        }
                                        downloadinfo.setDownloadState(allFinished ? 4 : 2);
                                        downloadinfo.setBook_img(downBean.getBook_img());
                                        downloadinfo.setBook_name(downBean.getBook_name());
                                        downloadinfo.setChapter_name(downBean.getChapter_name());
                                        downloadinfo.setSequence(downBean.getSequence());
                                        downloadinfo.setNext_chapterid(downBean.getNext_chapterid());
                                        downloadinfo.setPrev_chapterid(downBean.getPrev_chapterid());
                                        downloadinfo.setToken((loginUser != null ? loginUser.getApi_token() : ""));
                                        downloadinfo.setUid(loginUser != null ? loginUser.getId() : "");
                                        List<String> urls = new LinkedList<>();
                                        urls.add(url);
                                        downloadinfo.setUrls(urls);

                                        DownCartoonBeanUtil.insertDownCartoonBean(downloadinfo);
                                    } else {
                                        List<String> urls = downloadinfo.getUrls();
                                        if (urls == null || urls.size() == 0) {
                                            urls = new LinkedList<>();
                                        }
                                        // Copying into a list and skipping duplicates makes
                                        // down_page the count of distinct finished urls, so a
                                        // repeated success for the same image does not advance
                                        // progress.
                                        ArrayList<String> sss = new ArrayList<>(urls);
                                        if (!sss.contains(url)) {
                                            sss.add(url);
                                        }
                                        downloadinfo.setUrls(sss);
                                        downloadinfo.setDown_page(sss.size());
                                        List<String> cururls = downBean.getNet_urls();
                                        List<String> indexs = downBean.getIndexs();
                                        // When the captured bean has no remaining lists, the
                                        // chapter counts as finished.
                                        if (cururls == null || cururls.size() == 0 || indexs == null || indexs.size() == 0) {
                                            allFinished = true;
                                        } else {
                                            try {
                                                // Example: net_urls [a, b, c] and indexs [1, 2, 3].
                                                // A success reporting a at index 1 stores [b, c] and
                                                // [2, 3] with state 2, and the next downloadChapter
                                                // requests b. After c, both lists are empty, so the
                                                // state becomes 4.
                                                List<String> urllist = new ArrayList<>(cururls);
                                                // remove(Object) drops the first equal entry. A
                                                // readurl or index not in the list leaves that list
                                                // unchanged.
                                                urllist.remove(readurl);
                                                List<String> indexlist = new ArrayList<>(indexs);
                                                indexlist.remove(index + "");
                                                downloadinfo.setNet_urls(urllist);
                                                downloadinfo.setIndexs(indexlist);

                                                if (urllist == null || urllist.size() == 0 || indexlist == null || indexlist.size() == 0) {
                                                    allFinished = true;
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        downloadinfo.setDownloadState(allFinished ? 4 : 2);
                                        DownCartoonBeanUtil.updateDownCartoonBean(downloadinfo);
                                    }
                                    // The progress event carries the distinct pages done over the
                                    // detail's page count, with state 4 when finished and 2
                                    // otherwise.
                                    EventBusHelper.post(DownloadEvent.pullSuccess(false, "", downloadinfo.getDown_page(), downloadinfo.getAll_down_page(), downBean.getChapter_id() + "", downBean.getBookid() + "", allFinished ? 4 : 2));
                                    if (allFinished) {
                                        downImg("", downloadinfo.getBookid() + "");
                                    } else {
                                        // The next page is driven from the updated row, so its
                                        // shortened lists decide which image comes next. The loop
                                        // continues page by page through these callbacks.
                                        downloadChapter(downloadinfo != null ? downloadinfo : downBean);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(Call call, int error_code) throws IOException {
                            // Handles a failure reported with an error code. Example: with
                            // maxRetry 3, the first and second failures re-enter downloadChapter,
                            // which requests the same first remaining image; the third posts
                            // pullFale and reschedules.
                            failCount++;
                            if (failCount < maxRetry) {
                                downloadChapter(downBean);
                                return;
                            }
                            EventBusHelper.post(DownloadEvent.pullFale("", 0, 0, downBean.getChapter_id() + "", downBean.getBookid() + ""));
                            // Rescheduling passes empty ids, so no chapter is excluded, and the
                            // failed chapter's row state is not changed here.
                            downImg("", "");
                        }

                        @Override
                        public void failed(Call call, IOException e) {
                            // An IOException whose text contains "closed" is handled as a stop,
                            // not a failure: failCount is untouched, the stored row gets book
                            // state 3 and scheduling resumes with this chapter excluded.
                            if (e.toString().contains("closed")) {
                                if (downBean != null) {
                                    DownCartoonBean stopped = DownCartoonBeanUtil.queryForChapterIdIdDownCartoonOneBean(downBean.getChapter_id() + "");
                                    if (stopped != null) {
                                        stopped.setDownloadBookState(3);
                                        DownCartoonBeanUtil.updateDownCartoonBean(stopped);
                                    }
                                    EventBusHelper.post(DownloadEvent.pullSuccess(false, "ShowDownCartoonChapterListActivity", 0, 0, downBean.getChapter_id() + "", downBean.getBookid() + "", 3));
                                }
                                downImg(downBean != null ? (downBean.getChapter_id() + "") : "", "");
                            } else {
                                // Other IO errors follow the same retry rule as onFailed and share
                                // the same failCount.
                                failCount++;
                                if (failCount < maxRetry) {
                                    downloadChapter(downBean);
                                    return;
                                }
                                EventBusHelper.post(DownloadEvent.pullFale("", 0, 0, downBean.getChapter_id() + "", downBean.getBookid() + ""));
                                downImg("", "");
                            }
                        }
                    },
                    downBean.getChapter_id() + "");
        }
    }
}
