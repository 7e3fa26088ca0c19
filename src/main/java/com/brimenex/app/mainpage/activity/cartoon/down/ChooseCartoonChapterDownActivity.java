/*
 * Lets the user pick chapters of one comic and queue them for download. initData reads the comic
 * id, name and caller from the intent, shows storage usage, and requests the comic detail tagged
 * with TAG plus the id. The answer comes back through the event bus, whose subscription lasts from
 * onCreate to free. The handler refills the shared chapters list, and refreshChapterStatus marks
 * chapters already downloaded (status 4) or downloading (status 2) from local download records.
 * Selection is stored in each chapter's locked flag. The start button sends selected chapters that
 * are neither finished, in progress nor priced and unpurchased to the download service, and may
 * open the downloaded-chapter list.
 */
package com.brimenex.app.mainpage.activity.cartoon.down;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brimenex.app.R;
import com.brimenex.app.base.StepActivity;
import com.brimenex.app.mainpage.adapter.ChooseChapterAdapter;
import com.brimenex.app.mainpage.bean.ComicDetail;
import com.brimenex.app.mainpage.bean.ChapterBean;
import com.brimenex.app.mainpage.down.DownCartoonBean;
import com.brimenex.app.mainpage.down.DownCartoonBeanUtil;
import com.brimenex.app.mainpage.down.DownloadEvent;
import com.brimenex.app.mainpage.down.DownloadServiceHelper;
import com.brimenex.app.mainpage.manager.MainPageManager;
import com.brimenex.app.mainpage.view.HeaderGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import app.event2.CartoonDetailResult;

import app.eventbus.EventBusHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util2.ActivityNavigator;
import app.util2.FileUtil;

public class ChooseCartoonChapterDownActivity extends StepActivity {
    public static final String TAG = "ChooseCartoonChapterDownActivity";
    public static final String TO_CARTOON_ID = "to_cartoon_id";
    public static final String TO_CARTOON_NAME = "to_cartoon_name";
    public static final String TO_CARTOON_FROM = "to_cartoon_from";


    HeaderGridView gridView;
    TextView selectAllView;
    TextView sortView;
    TextView startView;
    TextView listSizeView;
    TextView downSizeView;
    TextView chooseSizeView;
    ProgressBar progressBar;

    ChooseChapterAdapter adapter;
    private boolean allSelected = false;
    /**
     * The single list behind the grid, sorting, selection counts and the download queue; its
     * contents are replaced on each matching detail result and reversed in place by toggleSort.
     */
    private List<ChapterBean> chapters = new ArrayList<ChapterBean>();
    /**
     * Flips on every toggleSort; the start button uses it to undo the display order when building
     * the queue.
     */
    private boolean sortReversed = false;

    /**
     * Recomputes the select-all state and the selected-size line after the adapter reports a
     * click; a null bean does nothing.
     */
    ChooseChapterAdapter.ChooseChapterListener itemClickListener = new ChooseChapterAdapter.ChooseChapterListener() {
        @Override
        public void Click(ChapterBean bean) {
            if (bean != null) {
                refreshSelection();
            }
        }
    };


    @Override
    protected void initViews() {
        setContentView(R.layout.fragment_choose_cartoon_chapter_down);
        setTitle("章节下载列表");
        gridView = (HeaderGridView) findView(R.id.gv_book_rack);
        selectAllView = (TextView) findView(R.id.tv_all);
        startView = (TextView) findView(R.id.tv_all_start);
        listSizeView = (TextView) findView(R.id.tv_all_list_size);
        sortView = (TextView) findView(R.id.tv_all_list_sort);
        progressBar = (ProgressBar) findView(R.id.pb_progressbar);
        downSizeView = (TextView) findView(R.id.tv_down_size);
        chooseSizeView = (TextView) findView(R.id.tv_down_choose_size);
    }

    @Override
    protected void initEvents() {

    }

    String cartoonId;
    String cartoonName;
    String fromActivity;

    /**
     * Totals combine internal and SD card figures from FileUtil. Any exception is printed and
     * leaves the storage views as they were.
     */
    private void showStorageInfo() {
        try {
            long sdCount = FileUtil.getAllCardCount() + FileUtil.getSDCardCount();
            long sdfreeCount = FileUtil.getCardAvaliCount() + FileUtil.getSDCardAvaliCount();
            downSizeView.setText("剩余空间" + FileUtil.FormetFileSize(sdfreeCount) + "/总空间" + FileUtil.FormetFileSize(sdCount));
            // 以MB为单位显示进度
            int max = (int) (sdCount / 1048576L);
            // Bytes are divided by 1048576 to get MB so the values fit an int; e.g. 64 GiB total
            // gives max 65536, and 20 GiB free leaves progress 45056.
            int progress = (int) ((sdCount - sdfreeCount) / 1048576L);
            progressBar.setMax(max);
            progressBar.setProgress(progress);
            // Secondary progress at max fills the rest of the bar behind the used share shown as
            // primary progress.
            progressBar.setSecondaryProgress(max);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        fromActivity = getIntent().getStringExtra(TO_CARTOON_FROM);
        cartoonId = getIntent().getStringExtra(TO_CARTOON_ID);
        cartoonName = getIntent().getStringExtra(TO_CARTOON_NAME);
        // Uses gridView and the other views found in initViews, so those must be bound before this
        // runs.
        adapter = new ChooseChapterAdapter(getActivity());
        adapter.setItemListner(itemClickListener);
        gridView.setAdapter(adapter);
        showStorageInfo();
        // The spinner is hidden in the CartoonDetailResult handler, and the request tag lets that
        // handler ignore results for other requests.
        showLoading("");
        MainPageManager.getInstance().doGetMainCartoonDetail(getActivity(), cartoonId, TAG + cartoonId);
    }

    @Override
    protected void initListeners() {
        startView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isHasNet()) {
                    List<ChapterBean> downSelected = new LinkedList<ChapterBean>();
                    for (int i = 0; i < chapters.size(); i++) {
                        ChapterBean bean = chapters.get(i);
                        // A chapter with a price that has not been purchased is skipped, as are
                        // chapters already downloaded (4) or downloading (2). updateSelectedSize
                        // applies the same filter, so the shown count matches what is queued.
                        boolean isExpirate = bean.getPrice() > 0 && bean.getPurchased() != 1;
                        // 状态4：下载完成，状态2：正在下载
                        if (bean.isLocked() && bean.getStatus() != 4 &&
                                bean.getStatus() != 2 && !isExpirate) {
                            downSelected.add(chapters.get(i));
                        }
                    }
                    if (downSelected != null && downSelected.size() != 0) {
                        // Combined with toggleSort, this gives the same queue order whatever the
                        // display order. With server order [c3, c2, c1] the unsorted view queues
                        // [c1, c2, c3]; after toggling, chapters already is [c1, c2, c3], so no
                        // reverse is needed.
                        if (!sortReversed) {
                            Collections.reverse(downSelected);
                        }

                        // If this check fails, nothing is queued and the screen stays open.
                        if (ActivityNavigator.isCanMobileNetDown(getActivity())) {
                            DownloadServiceHelper.getInstance(getActivity()).addBean(null, downSelected, TAG, cartoonName, cartoonId);
                            //保证做过下载操作，才进入下载列表
                            if (detail != null && detail.getComic() != null &&
                                    !"ShowDownCartoonChapterListActivity".equals(fromActivity)) {
                                Intent intent = new Intent(getActivity(), ShowDownCartoonChapterListActivity.class);
                                intent.putExtra(TO_CARTOON_ID, "" + detail.getComic().getId());
                                intent.putExtra(TO_CARTOON_NAME, detail.getComic().getName());
                                startActivity(intent);
                            }
                            closeOpration();
                        }
                    } else {
                        showMsg("请选择下载章节");
                    }
                }
            }
        });
        selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelectAll();
            }
        });
        sortView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no chapters yet, the sort label and order stay unchanged.
                if (hasChapters(chapters)) {
                    toggleSort();
                    adapter.reLoad(chapters);
                    adapter.notifyDataSetChanged();
                }
            }
        });

    }

    private void toggleSort() {
        if (chapters != null && chapters.size() > 0 && sortView != null) {
            // Reverses the shared chapters list in place. The start-download order in
            // initListeners depends on sortReversed matching this.
            Collections.reverse(chapters);
            sortReversed = !sortReversed;
            String str = !sortReversed ? getResources().getString(R.string.fragment_cartoon_detail_up_sort) : getResources().getString(R.string.fragment_cartoon_detail_sort);
            sortView.setText(str);
        }
    }

    private boolean hasChapters(List<ChapterBean> chapters) {
        return chapters != null && chapters.size() > 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The detail result reaches only registered subscribers, so registration must be in place
        // before initData sends the request; free undoes it.
        EventBusHelper.register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void free() {
        EventBusHelper.unregister(this);
    }

    ComicDetail detail;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CartoonDetailResult result) {
        try {
            // Hidden for any detail result, even one whose tag belongs to another request.
            hideLoading();
            // The tag must equal the one sent in initData, so results for other comics or screens
            // are ignored.
            if (result != null && (TAG + cartoonId).equals(result.getNameStr())) {
                if (result.isSuccess()) {
                    detail = result.getMainCartoonDetailBaseBean();
                    if (detail != null) {
                        chapters.clear();
                        // Contents are replaced rather than merged, then local download states are
                        // reapplied with the reset flag on.
                        chapters.addAll(result.getMainCartoonDetailBaseBean().getChapters());
                        refreshChapterStatus(true);

                    }

                } else if (!result.isSuccess() && result.getCode() == 401) {
                }
            }
        } catch (Exception e) {
            // Failures are only printed; no message reaches the user.
            e.printStackTrace();
        }
    }

    @Override
    public void onAction(View button) {
        super.onAction(button);
    }

    @Override
    protected void handleMessage(Message msg) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadEvent downloadEvent) {
    }

    /**
     * Returns early with no chapters, leaving the count line and adapter untouched. Matching is by
     * chapter id against each record's chapter_id, looping over every record times every chapter.
     */
    private void refreshChapterStatus(boolean isReset) {
        if (chapters == null || chapters.size() == 0) {
            return;
        }
        listSizeView.setText("共" + chapters.size() + "话 连载中");
        List<DownCartoonBean> downCartoonBeans = DownCartoonBeanUtil.queryForBookIdDownCartoonBean(cartoonId);
        List<DownCartoonBean> downCartoonSuccessBeans = DownCartoonBeanUtil.queryForBookIdDownCartoonBean(cartoonId, 4);
        //处于下载完成状态
        if (downCartoonSuccessBeans != null && downCartoonSuccessBeans.size() > 0) {
            for (int i = 0; i < downCartoonSuccessBeans.size(); i++) {
                DownCartoonBean downCartoonBean = downCartoonSuccessBeans.get(i);
                if (downCartoonBean != null) {
                    for (int j = 0; j < chapters.size(); j++) {
                        ChapterBean bean = chapters.get(j);
                        if (bean != null) {
                            // The reset runs inside the completed-records loop, so selections are
                            // cleared only when at least one completed record exists.
                            if (isReset) {
                                bean.setLocked(false);
                                if (j == 1) {
                                    bean.setMayDown(false);
                                }
                            }
                            if (bean.getId() == downCartoonBean.getChapter_id()) {
                                bean.setStatus(4);
                            }
                        }
                    }
                }
            }
        }
        //处于正在下载状态
        if (downCartoonBeans != null && downCartoonBeans.size() > 0) {
            // Records equal to completed ones are dropped first, so a finished chapter is not
            // marked as downloading over its status 4.
            downCartoonBeans.removeAll(downCartoonSuccessBeans);
            if (downCartoonBeans != null && downCartoonBeans.size() > 0) {
                for (int i = 0; i < downCartoonBeans.size(); i++) {
                    DownCartoonBean downCartoonBean = downCartoonBeans.get(i);
                    if (downCartoonBean != null) {
                        for (int j = 0; j < chapters.size(); j++) {
                            ChapterBean bean = chapters.get(j);
                            if (bean != null) {
                                if (bean.getId() == downCartoonBean.getChapter_id()) {
                                    bean.setStatus(2);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reloaded even when no records matched, so the grid reflects the new list.
        adapter.reLoad(chapters);
        adapter.notifyDataSetChanged();
    }

    /**
     * 全局设置选择
     *
     * @param isLocked 是否选择
     */
    private void setAllLocked(boolean isLocked) {
        // Marks every chapter regardless of download status or price; those are filtered later
        // when counting and queueing.
        if (chapters != null && chapters.size() > 0) {
            for (int i = 0; i < chapters.size(); i++) {
                ChapterBean bean = chapters.get(i);
                bean.setLocked(isLocked);
            }
        }
        selectAllView.setText(isLocked ? getString(R.string.fragment_main_book_rack_checked_other) :
                getString(R.string.fragment_main_book_rack_checked_all));

    }

    /**
     * 统计已选择的章节数
     *
     * @return 已选择的章节数
     */
    private int countLockedChapters() {
        // Counts every selected chapter, including downloaded or unpaid ones, so refreshSelection
        // can compare it with the full list size.
        int lockCount = 0;
        if (chapters != null && chapters.size() > 0) {
            for (int i = 0; i < chapters.size(); i++) {
                ChapterBean bean = chapters.get(i);
                if (bean != null && bean.isLocked()) {
                    lockCount++;
                }
            }
        }
        return lockCount;
    }

    /**
     * 更新所选
     */
    private void updateSelectedSize() {
        int lockCount = 0;
        int size = 0;
        if (chapters != null && chapters.size() > 0) {
            for (int i = 0; i < chapters.size(); i++) {
                ChapterBean bean = chapters.get(i);
                if (bean != null) {
                    boolean isExpirate = bean.getPrice() > 0 && bean.getPurchased() != 1;
                    if (bean != null && bean.isLocked() && bean.getStatus() != 4 &&
                            bean.getStatus() != 2 && !isExpirate) {
                        lockCount++;
                        // Sizes are summed as an int and formatted by FileUtil; e.g. two eligible
                        // chapters with size 1500 each give lockCount 2 and size 3000.
                        size += bean.getSize();
                    }
                }
            }
        }
        chooseSizeView.setText("已选择" + lockCount + "话 共" + FileUtil.FormetFileSize(size));
    }

    /**
     * 刷新所选
     */
    private void refreshSelection() {
        // Only clears the select-all state; selecting every chapter one by one does not turn it
        // back on.
        if (countLockedChapters() < chapters.size()) {
            allSelected = false;
            selectAllView.setText(getString(R.string.fragment_main_book_rack_checked_all));
        }
        updateSelectedSize();
    }

    /**
     * 处理全选事件
     */
    private void toggleSelectAll() {
        // Each branch notifies the adapter because the beans were changed in place, and the
        // selected-size line is recomputed afterwards.
        if (!allSelected) {
            setAllLocked(true);
            adapter.notifyDataSetChanged();
            allSelected = true;
        } else {
            setAllLocked(false);
            adapter.notifyDataSetChanged();
            allSelected = false;
        }
        updateSelectedSize();
    }
}
