/*
 * Shows the chapters of one cartoon that have download records, looked up by the cartoon id from
 * the intent, and lets the user open, pause, resume or delete them. initViews binds the views, and
 * initData loads, sorts and hands the list to CartoonChapterDownAdapter. After that, onResume and
 * EventBus DownloadEvent callbacks reload the list or update single rows as the download service
 * reports. Edit mode swaps the status bar for a select-all/delete bar, and selection is kept in
 * each bean's is_licked flag, which the adapter and this class share. Pause, resume and delete
 * requests go to DownloadServiceHelper tagged with TAG.
 */
package com.brimenex.app.mainpage.activity.cartoon.down;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brimenex.app.R;
import com.brimenex.app.base.StepActivity;
import com.brimenex.app.mainpage.adapter.CartoonChapterDownAdapter;
import com.brimenex.app.mainpage.bean.ChapterBean;
import com.brimenex.app.mainpage.down.DownCartoonBean;
import com.brimenex.app.mainpage.down.DownCartoonBeanUtil;
import com.brimenex.app.mainpage.down.DownloadEvent;
import com.brimenex.app.mainpage.down.DownloadServiceHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import netstate.BuildConfig;
import app.eventbus.EventBusHelper;
import app.util2.ActivityNavigator;
import app.util2.FileUtil;

/**
 * 显示漫画下载列表的Activity
 */
public class ShowDownCartoonChapterListActivity extends StepActivity {

    /**
     * Passed with every DownloadServiceHelper request and sent as the to_cartoon_from extra to
     * name this screen as the caller.
     */
    public static final String TAG = "ShowDownCartoonChapterListActivity";

    // 成员变量===================

    private boolean allChecked = false;

    /**
     * 去选择章节的组合控件
     */
    LinearLayout chooseChapterLayout;

    /**
     * 章节下载
     */
    ListView chapterListView;
    /**
     * 全部下载
     */
    TextView allTextView;
    /**
     * 开始下载
     */
    TextView startTextView;

    LinearLayout startLayout;
    LinearLayout allLayout;

    /**
     * Intent extra keys read in initData; the chapter-picker screen is started with the same keys.
     */
    public static final String TO_CARTOON_ID = "to_cartoon_id";
    public static final String TO_CARTOON_NAME = "to_cartoon_name";


    String cartoonId, cartoonName;

    private CartoonChapterDownAdapter adapter;
    /**
     * Each reload puts a new query result here and passes it to adapter.reLoad.
     */
    private List<DownCartoonBean> chapters = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in free(), so onEventMainThread only gets
        // DownloadEvents between these two calls.
        EventBusHelper.register(this);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void handleMessage(Message msg) {

    }

    @Override
    protected void initViews() {
        // Only looks up views; initListeners attaches handlers to these references, so every id
        // here must exist in the layout.
        setContentView(R.layout.fragment_cartoon_show_chapter_down);
        setTitle("章节下载列表");
        this.actionAllText = (TextView) this.findView(R.id.action_all);
        this.editLayout = (LinearLayout) this.findView(R.id.ll_down_edit);
        this.statusLayout = (LinearLayout) this.findView(R.id.ll_down_status);
        this.chapterListView = (ListView) this.findView(R.id.lv_content);
        this.chooseChapterLayout = (LinearLayout) this.findView(R.id.tv_to_choose_chapter);
        this.allTextView = (TextView) this.findView(R.id.tv_all);
        this.startTextView = (TextView) this.findView(R.id.tv_start);

        this.allLayout = (LinearLayout) this.findView(R.id.ll_all);
        this.startLayout = (LinearLayout) this.findView(R.id.ll_start);
        this.downSizeText = (TextView) this.findView(R.id.tv_down_size);


        // Refresh, load-more and over-scroll drag are all turned off, so the refresh layout only
        // acts as a container.
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        selectAllText = (TextView) this.findView(R.id.tv_book_rack_all);
        deleteText = (TextView) this.findView(R.id.tv_book_rack_del);
        progressBar = (ProgressBar) this.findView(R.id.pb_progressbar);
    }

    /**
     * Call after every reload. An empty list turns edit mode off; if it was already off, it stays
     * off.
     */
    private void refreshEmptyState() {
        // Exceptions are printed and swallowed so that a reload cannot crash the screen.
        try {
            setEmpty(chapters.size());
            if (chapters == null || chapters.size() == 0) {
                editMode = false;
                refreshEditMode();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        // Reads the cartoon id and name, loads its download records and clears selection flags,
        // then sorts before the first reLoad so that rows follow ActivityNavigator.sortList order.
        cartoonId = getIntent().getStringExtra(TO_CARTOON_ID);
        cartoonName = getIntent().getStringExtra(TO_CARTOON_NAME);
        chapters = DownCartoonBeanUtil.queryForBookIdDownCartoonBean(cartoonId);
        clearSelection();
        adapter = new CartoonChapterDownAdapter(getActivity());
        adapter.setItemListner(itemListener);
        chapterListView.setAdapter(adapter);
        sortIntMethod(chapters);
        adapter.reLoad(chapters);
        adapter.notifyDataSetChanged();
        // Applies the starting non-edit layout: status bar shown, edit bar hidden.
        updateEditButtons();
        //更新手机存储情况
        updateStorageInfo();
    }

    /**
     * Resets every bean's is_licked flag after a fresh query so that selection starts out empty.
     */
    private void clearSelection() {
        if (chapters != null && chapters.size() > 0) {
            for (int i = 0; chapters.size() > i; i++) {
                DownCartoonBean book = chapters.get(i);
                book.setIs_licked(false);
            }
        }
    }

    @Override
    protected void initListeners() {
        actionAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips edit mode; refreshEditMode then swaps the bars and switches the adapter's
                // edit state.
                editMode = !editMode;
                refreshEditMode();
            }
        });
        //去选择章节
        chooseChapterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ChooseCartoonChapterDownActivity.class);
                intent.putExtra(TO_CARTOON_ID, cartoonId);
                intent.putExtra("to_cartoon_from", TAG);
                intent.putExtra(TO_CARTOON_NAME, cartoonName);
                startActivity(intent);
                // Edit mode is turned off when leaving, so the list comes back in normal mode.
                editMode = false;
                refreshEditMode();
            }
        });


        allLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 全部暂停
                List<String> durls = new LinkedList<>();
                // Collects every chapter id, whatever its state, and asks the service to pause
                // them all.
                if (chapters != null && chapters.size() > 0) {
                    for (int times = 0; times < chapters.size(); times++) {
                        final DownCartoonBean book = chapters.get(times);
                        if (book != null) {
                            durls.add("" + book.getChapter_id());
                        }
                    }
                }
                DownloadServiceHelper.getInstance(getActivity()).pause(null, durls, TAG, cartoonName, cartoonId);
            }
        });


        startLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                List<String> durls = new LinkedList<>();
                if (chapters != null && chapters.size() > 0) {
                    for (int times = 0; times < chapters.size(); times++) {
                        final DownCartoonBean book = chapters.get(times);
                        if (book != null) {
                            durls.add("" + book.getChapter_id());
                        }
                    }
                }
                // Resume is sent only when isCanMobileNetDown allows downloading on the current
                // network; otherwise the tap does nothing here.
                if (ActivityNavigator.isCanMobileNetDown(getActivity())) {
                    DownloadServiceHelper.getInstance(getActivity()).onResume(null, durls, TAG, cartoonName, cartoonId);
                }

            }
        });
        //全选
        selectAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSelectAll();
            }
        });

        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteSelected();
            }
        });

    }

    /**
     * Adapter callbacks: Click opens chapters, Like switches one chapter's download, and Lock
     * re-checks the select-all label.
     */
    private CartoonChapterDownAdapter.ChapterDownListener itemListener = new CartoonChapterDownAdapter.ChapterDownListener() {
        @Override
        public void Click(DownCartoonBean book, int position) {
            if (book != null) {
                if (book != null) {
                    // Only state 4, which is marked as finished, opens the reader with the chapter
                    // and book ids; taps on any other state are ignored.
                    switch (book.getDownloadState()) {
                        case 4://完成
                            ActivityNavigator.toReadingActivity(getActivity(), "" + book.getChapter_id(), book.getBookid() + "", true);
                            break;
                    }
                }
            }

        }

        @Override
        public void Like(DownCartoonBean book, int position) {
            // Needs a network. State 3 resumes (subject to the mobile-network check), states 1 and
            // 2 pause, and any other state does nothing.
            if (isHasNet() && book != null) {
                List<String> durls = new LinkedList<>();
                durls.add("" + book.getChapter_id());
                if (3 == book.getDownloadState()) {
                    if (ActivityNavigator.isCanMobileNetDown(getActivity()))
                        DownloadServiceHelper.getInstance(getActivity()).onResume(null, durls, TAG, cartoonName, cartoonId);
                } else if (2 == book.getDownloadState()) {
                    DownloadServiceHelper.getInstance(getActivity()).pause(null, durls, TAG, cartoonName, cartoonId);
                } else if (1 == book.getDownloadState()) {
                    DownloadServiceHelper.getInstance(getActivity()).pause(null, durls, TAG, cartoonName, cartoonId);
                }

            }
        }

        @Override
        public void Lock(DownCartoonBean book, int position) {
            updateSelectAllState();
        }
    };


    @Override
    public void free() {
        // Matches the register call in onCreate.
        EventBusHelper.unregister(this);
    }

    /**
     * Edit flag read by updateEditButtons and refreshEditMode; after changing it, call
     * refreshEditMode so the UI follows.
     */
    boolean editMode = false;

    boolean firstResume = true;

    @Override
    public void onResume() {
        super.onResume();
        // The first resume comes right after initData has filled the list, so the reload is
        // skipped once.
        if (firstResume) {
            firstResume = false;
            return;
        }
        // Empties the old list, then replaces it with a fresh query, sorts and reloads;
        // refreshEmptyState then leaves edit mode if nothing is left.
        chapters.clear();
        chapters = DownCartoonBeanUtil.queryForBookIdDownCartoonBean(cartoonId);
        sortIntMethod(chapters);
        adapter.reLoad(chapters);
        adapter.notifyDataSetChanged();
        refreshEmptyState();
    }

    @Override
    public void onAction(View view) {
        super.onAction(view);
    }

    /**
     * Runs on the main thread. It hides loading, refreshes the pause-all/start-all bar, then
     * branches on status: 6 reloads and removes files of chapters that are gone, 3 reloads, and
     * other statuses update one row of this cartoon.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadEvent event) {
        hideLoading();
        if (null != event) {
            refreshStatusViews();
            if (event.getStatus() == 6) {
                List<DownCartoonBean> allChapters = new LinkedList<>();
                // The old list is copied before the reload so the removed chapters can be worked
                // out afterwards.
                allChapters.addAll(chapters);
                chapters.clear();
                chapters = DownCartoonBeanUtil.queryForBookIdDownCartoonBean(cartoonId);
                clearSelection();
                //重新排序
                sortIntMethod(chapters);
                adapter.reLoad(chapters);
                adapter.notifyDataSetChanged();
                refreshEmptyState();
                // removeAll uses equals, so what remains are old entries that match no reloaded
                // one. For example, old [A, B, C] and new [A, C] leave [B], whose files are
                // deleted; if the reload is empty, every old entry's files go.
                if (allChapters != null && allChapters.size() > 0) {
                    if (chapters != null && chapters.size() > 0) {
                        allChapters.removeAll(chapters);
                        //删除本地文件
                        deleteChapterFiles(allChapters);
                    } else {
                        //删除本地文件
                        deleteChapterFiles(allChapters);
                    }
                }

            } else if (event.getStatus() == 3) {
                // Reloads and re-sorts but does not call refreshEmptyState, so edit mode is left
                // as it is.
                chapters.clear();
                chapters = DownCartoonBeanUtil.queryForBookIdDownCartoonBean(cartoonId);
                clearSelection();
                //重新排序
                sortIntMethod(chapters);
                adapter.reLoad(chapters);
                adapter.notifyDataSetChanged();
            } else {
                // Events for other cartoons are ignored, and nothing is updated while the list is
                // empty.
                if (cartoonId.equals(event.getBook_id())) {
                    if (chapters != null && chapters.size() > 0) {
                        // 判断类型
                        if (!TextUtils.isEmpty(event.getChapter_id())) {

                            if (event.getStatus() == 2) {

                                // For status 2 the row is redrawn only when both the total and the
                                // downloaded count are non-zero.
                                if (event.getAllSize() != 0 && event.getNowDownNumber() != 0) {
                                    // 正在下载
                                    adapter.refreshView(event.getChapter_id(), this.chapterListView, event.getAllSize(), event.getNowDownNumber());
                                }
                            } else if (event.getStatus() == 4) {
                                adapter.refreshView(event.getChapter_id(), this.chapterListView, event.getAllSize(), event.getNowDownNumber());
                            } else {
                                // Any other status redraws the row with both sizes set to zero.
                                adapter.refreshView(event.getChapter_id(), this.chapterListView, 0, 0);
                            }
                        } else {
                            // An event without a chapter id redraws the whole list.
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }

        }
    }


    /**
     * Deletes the entry named by each chapter id under BuildConfig.DOWNFILE(); for example,
     * chapter 1024 maps to DOWNFILE()/1024.
     */
    private void deleteChapterFiles(List<DownCartoonBean> allChapters) {
        for (int i = 0; i < allChapters.size(); i++) {
            DownCartoonBean book = allChapters.get(i);
            if (book != null) {
                FileUtil.deleteFile(new File(BuildConfig.DOWNFILE(), book.getChapter_id() + ""));
            }
        }
    }

    /**
     * 设置章节的全部选中状态
     *
     * @param selected 是否选中
     */
    private void setAllChecked(boolean selected) {
        // Sets every bean's flag, then sets the label: the checked_other string when selecting,
        // the checked_all string when clearing.
        if (chapters != null && chapters.size() > 0) {
            for (int i = 0; i < chapters.size(); i++) {
                DownCartoonBean book = chapters.get(i);
                book.setIs_licked(selected);
            }
        }
        selectAllText.setText(selected ? getString(R.string.fragment_main_book_rack_checked_other) : getString(R.string.fragment_main_book_rack_checked_all));
    }

    /**
     * Counts beans with is_licked set; the result is 0 for a null or empty list.
     */
    private int countSelected() {
        int selected = 0;
        if (chapters != null && chapters.size() > 0) {
            for (int i = 0; i < chapters.size(); i++) {
                DownCartoonBean book = chapters.get(i);
                if (book.getIs_licked()) {
                    selected++;
                }
            }
        }
        return selected;
    }

    private void updateSelectAllState() {

        // Can only clear allChecked. For example, 5 of 6 selected resets the label, but selecting
        // the last one by hand does not set allChecked.
        if (countSelected() < chapters.size()) {
            allChecked = false;
            selectAllText.setText(getString(R.string.fragment_main_book_rack_checked_all));
        }
    }

    /**
     * Switches between selecting and clearing all, redrawing after the flags change; allChecked
     * decides which way the next tap goes.
     */
    private void toggleSelectAll() {

        if (!allChecked) {
            setAllChecked(true);
            adapter.notifyDataSetChanged();
            allChecked = true;
        } else {
            setAllChecked(false);
            adapter.notifyDataSetChanged();
            allChecked = false;
        }
    }

    LinearLayout editLayout;
    LinearLayout statusLayout;
    //全选
    TextView selectAllText;
    //删除
    TextView deleteText;
    TextView actionAllText;
    /**
     * 存储情况
     */
    TextView downSizeText;
    ProgressBar progressBar;
    // 刷新组合控件
    RefreshLayout refreshLayout;

    private void refreshEditMode() {
        updateEditButtons();
        adapter.enableEdit(editMode);
        adapter.notifyDataSetChanged();
        // Entering edit mode sets allChecked to false, so the first select-all tap selects
        // everything.
        allChecked = !editMode;
        if (editMode)
            selectAllText.setText(getString(R.string.fragment_main_book_rack_checked_all));

    }

    /**
     * 删除选中的内容
     */
    private void deleteSelected() {
        // Only sends the delete request for the selected chapter ids; the list itself is reloaded
        // in onEventMainThread.
        try {
            //下载的
            List<String> durls = new LinkedList<>();
            for (int i = 0; i < chapters.size(); i++) {
                DownCartoonBean book = chapters.get(i);
                if (book != null && book.getIs_licked()) {
                    durls.add(book.getChapter_id() + "");
                }
            }
            // No request is sent when nothing is selected.
            if (durls.size() != 0) {
                DownloadServiceHelper.getInstance(getActivity()).delete(null, durls, TAG);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Adds internal and SD-card totals and free space, shows them as text and converts bytes to
     * whole MiB for the bar, where progress is the used part. For example, 64 GiB total with 16
     * GiB free gives max 65536 and progress 49152.
     */
    private void updateStorageInfo() {
        try {
            long allCount = FileUtil.getAllCardCount() + FileUtil.getSDCardCount();
            long avaiCount = FileUtil.getCardAvaliCount() + FileUtil.getSDCardAvaliCount();
            downSizeText.setText("剩余空间" + FileUtil.FormetFileSize(avaiCount) + "/总空间" + FileUtil.FormetFileSize(allCount));
            int downUseLength = (int) (allCount / (1024 * 1024));
            int downNouse = (int) ((allCount - avaiCount) / (1024 * 1024));
            progressBar.setMax(downUseLength);
            progressBar.setProgress(downNouse);
            progressBar.setSecondaryProgress(downUseLength);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Edit mode shows the quit icon and the edit bar and hides the status bar; normal mode does
     * the reverse.
     */
    private void updateEditButtons() {
        actionAllText.setBackgroundResource((editMode) ?R.drawable.ico_history_quit: R.drawable.icon_history_edit );
        this.editLayout.setVisibility(this.editMode ? View.VISIBLE : View.GONE);
        this.statusLayout.setVisibility(this.editMode ? View.GONE : View.VISIBLE);
    }


    private boolean hasItems(List<ChapterBean> pending) {
        return (null != pending && pending.size() > 0);
    }


    /**
     * Queries this cartoon's records in states 1 and 2. If either has any, pause-all is shown;
     * otherwise start-all is shown. Nothing changes when cartoonId is empty.
     */
    private void refreshStatusViews() {
        if (!TextUtils.isEmpty(cartoonId)) {
            List<DownCartoonBean> tempPENDINGList = DownCartoonBeanUtil.queryForBookIdDownCartoonBean(cartoonId, 1);
            List<DownCartoonBean> tempDOWNINGList = DownCartoonBeanUtil.queryForBookIdDownCartoonBean(cartoonId, 2);
            //是否有正在下载的
            if (tempPENDINGList != null && tempPENDINGList.size() > 0) {
                //显示全部暂停
                allLayout.setVisibility(View.VISIBLE);
                startLayout.setVisibility(View.GONE);
            } else {
                if (tempDOWNINGList != null && tempDOWNINGList.size() > 0) {
                    //显示全部暂停
                    allLayout.setVisibility(View.VISIBLE);
                    startLayout.setVisibility(View.GONE);
                } else {
                    //全部下载完了
                    allLayout.setVisibility(View.GONE);
                    startLayout.setVisibility(View.VISIBLE);
                }

            }
        }
    }

    /**
     * 进行集合排序
     */

    public static void sortIntMethod(List<DownCartoonBean> list) {
        // Callers sort before every reLoad so that rows follow ActivityNavigator.sortList order.
        ActivityNavigator.sortList(list);
    }
}
