/*
 * Builds and maintains the flat list of ReadModel nodes that the comic reader shows, one chapter
 * at a time, and bundles the reader's side tasks: saving reading history, firing bullet comments
 * through the danmaku library, reading and toggling stored settings, and turning taps into page
 * turns or menu toggles. initParams seeds the list with a chapter, insertHeadBook puts an earlier
 * chapter in front and appendTailBook adds a later one at the end; each hands the resulting list
 * and a target position to a LoadFinishListener. Each chapter becomes a header node, one node per
 * further image and a trailing ad node, and each header is also kept in headerNodes in reading
 * order. currentModel, set from outside, supplies the chapter-local page index that bullet loading
 * and posting use. Nearly every UI or storage method returns early or does nothing useful when the
 * Activity given to the constructor is null.
 */
package com.brimenex.app.mainpage.activity.cartoon;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brimenex.app.R;
import com.brimenex.app.loginpage.bean.LoginUserBean;
import com.brimenex.app.mainpage.bean.Announcement;
import com.brimenex.app.mainpage.bean.BulletBean;
import com.brimenex.app.mainpage.bean.ChapterDetail;
import com.brimenex.app.mainpage.bean.OnlineReadRecord;
import com.brimenex.app.mainpage.bean.ReadModel;
import com.brimenex.app.mainpage.manager.CartoonReadManager;
import com.brimenex.app.mainpage.view.ZoomListView;
import com.brimenex.app.publicviews.HackyViewPager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import app.storage.ReadHistoryRepository;
import app.storage.SaveSettingRepository;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.ui.widget.DanmakuView;

import app.util.AppUtils;
import app.util.DateUtil;
import app.util.ViewRangeUtils;

import app.event2.ReadHistoryResult;
import app.eventbus.EventBusHelper;

import app.util2.ActivityNavigator;
import app.util2.NetworkUtils;
import app.util2.ScreenUtils;

import dao.UserDao;

import org.json.JSONObject;

public class ReadModelHelper {

    public static final String TAG = "ReadModelHelper";

    /**
     * Flat display list shared by all three chapter builders; insertHeadBook and appendTailBook
     * renumber every node's offset to its index here after adding, while offset_local stays the
     * index inside its own chapter. setReadModels may swap in the caller's list object.
     */
    private List<ReadModel>        readModels  = new ArrayList<>();
    private Activity               activity;
    /**
     * Header node of each loaded chapter: initParams and appendTailBook add at the end and
     * insertHeadBook adds at the front, so the order follows reading order. reset does not clear
     * it.
     */
    private List<ReadModel>        headerNodes = new ArrayList<ReadModel>();//保存所有bookHeadder

    /**
     * 翻页时平滑滚动的时长
     */
    public static final int SCROLL_LENGTH = 300;

    /**
     * Node the reader is currently on; null until setCurrentModel is called, in which case
     * setDMContent and postComment fall back to page index 0.
     */
    public ReadModel getCurrentModel() {
        return currentModel;
    }

    public void setCurrentModel(ReadModel currentModel) {
        this.currentModel = currentModel;
    }

    private ReadModel currentModel;

    public ReadModelHelper(Activity activity) {
        this.activity = activity;
        reset();
    }

    /**
     * Clears the display list in place; headerNodes and currentModel keep their contents.
     */
    public void reset() {
        readModels.clear();
    }

    /**
     * Adds one chapter's nodes to the end of the current list without clearing it, and reports
     * position 0. With n images the chapter yields n+1 nodes: HEAD for image 0, BOOK_ITEM for
     * images 1 to n-1 and a TAIL ad node. Example: 3 images give HEAD at 0, BOOK_ITEM at 1 and 2,
     * TAIL at 3. Nothing is added and the listener is not called when items is null, not readable,
     * or has no images.
     */
    public void initParams(ChapterDetail items, LoadFinishListener loadFinishListener) {
        // getReadModels returns null only after setReadModels(null); a LinkedList then takes its
        // place.
        List<ReadModel> models = getReadModels();
        if (models == null) {
            models = new LinkedList<>();
        }
        if (items != null && items.isCan_read()) {
            List<ReadModel> nodes = items.getImages();
            if (nodes != null && nodes.size() > 0) {
                // The ad marker is appended to the chapter bean's own image list, so that list
                // grows by one on every call with the same ChapterDetail, and the size counted
                // below includes it.
                final ReadModel readModel = new ReadModel();
                readModel.setAd(true);
                nodes.add(readModel);
                // Header takes the first image's size and name; its headerNode points at itself so
                // every node of the chapter, header included, reaches the same header.
                ReadModel bookHeadder = new ReadModel();
                bookHeadder.setnType(ReadModel.NodeType.HEAD);
                bookHeadder.setReadBean(items);
                bookHeadder.setSize(nodes.size());
                bookHeadder.setOffset(0);
                bookHeadder.setOffset_local(0);
                bookHeadder.setWidth(nodes.get(0).getWidth());
                bookHeadder.setHeight(nodes.get(0).getHeight());
                bookHeadder.setName(nodes.get(0).getName());
                bookHeadder.setHeaderNode(bookHeadder);
                headerNodes.add(bookHeadder);
                models.add(bookHeadder);
                // Only becomes true at the last index, so it marks exactly the trailing ad node.
                boolean whetherToAd = false;
                for (int i = 1, size = nodes.size(); i < size; i++) {
                    ReadModel readModel2 = new ReadModel();
                    if (i == size - 1) {
                        readModel2.setnType(ReadModel.NodeType.TAIL);
                        whetherToAd = true;
                    } else {
                        readModel2.setnType(ReadModel.NodeType.BOOK_ITEM);
                    }
                    if (!whetherToAd) {
                        // Offset is set to the chapter-local index i, and no renumbering pass
                        // follows, so offsets equal list indexes only when the list started empty.
                        readModel2.setOffset_local(i);
                        readModel2.setOffset(i);
                        readModel2.setWidth(nodes.get(i).getWidth());
                        readModel2.setHeight(nodes.get(i).getHeight());
                        readModel2.setReadBean(items);
                        readModel2.setName(nodes.get(i).getName());
                        readModel2.setHeaderNode(bookHeadder);
                        readModel2.setAd(whetherToAd);
                    } else {
                        readModel2.setOffset_local(i);
                        readModel2.setOffset(i);
                        // The ad node carries zero width and height and an empty name, unlike
                        // image nodes.
                        readModel2.setWidth(0);
                        readModel2.setHeight(0);
                        readModel2.setReadBean(items);
                        readModel2.setName("");
                        readModel2.setHeaderNode(bookHeadder);
                        readModel2.setAd(whetherToAd);
                    }
                    models.add(readModel2);
                }
                setReadModels(models);

                if (loadFinishListener != null) {
                    // Position 0 is the start of the list.
                    loadFinishListener.onLoadFinish(getReadModels(), 0);
                }
            }
        }

    }

    public List<ReadModel> getReadModels() {
        return readModels;
    }

    public void setReadModels(List<ReadModel> readModels) {
        this.readModels = readModels;
    }

    public interface LoadFinishListener {
        void onLoadFinish(List<ReadModel> data, int position);
    }

    /**
     * Puts an earlier chapter in front of the loaded ones. The new chapter ends with a BOOK_ITEM
     * ad node instead of a TAIL, and the node that was first (the previous header) is retyped to
     * BOOK_ITEM so the new header is the only HEAD at the front. All offsets are then renumbered.
     * Example: 5 nodes loaded, a chapter of 3 images adds 4 nodes, the old header moves to index 4
     * and the listener receives 3, the ad node just before it.
     */
    public void insertHeadBook(ChapterDetail items, LoadFinishListener loadFinishListener) {
        List<ReadModel> models = getReadModels();
        if (models == null) {
            models = new LinkedList<>();
        }
        if (items != null && items.isCan_read()) {
            List<ReadModel> nodes = items.getImages();
            if (nodes != null && nodes.size() > 0) {
                final ReadModel readModel = new ReadModel();
                readModel.setAd(true);
                nodes.add(readModel);
                List<ReadModel> newNodes = new ArrayList<>(nodes.size());
                ReadModel bookHeadder = new ReadModel();
                bookHeadder.setnType(ReadModel.NodeType.HEAD);
                bookHeadder.setReadBean(items);
                bookHeadder.setSize(nodes.size());
                bookHeadder.setOffset(0);
                bookHeadder.setOffset_local(0);
                bookHeadder.setWidth(nodes.get(0).getWidth());
                bookHeadder.setHeight(nodes.get(0).getHeight());
                bookHeadder.setName(nodes.get(0).getName());
                bookHeadder.setHeaderNode(bookHeadder);
                newNodes.add(bookHeadder);
                // Inserted at index 0 so headerNodes stays in reading order.
                headerNodes.add(0,bookHeadder);

                for (int i = 1, size = nodes.size(); i < size; i++) {
                    ReadModel readModel2 = new ReadModel();
                    if (i == size - 1) {
                        readModel2.setnType(ReadModel.NodeType.BOOK_ITEM);
                        readModel2.setOffset_local(i);
                        readModel2.setOffset(i);
                        readModel2.setWidth(0);
                        readModel2.setHeight(0);
                        readModel2.setName("");
                        readModel2.setHeaderNode(bookHeadder);
                        readModel2.setReadBean(items);
                        readModel2.setAd(true);
                    } else {
                        readModel2.setnType(ReadModel.NodeType.BOOK_ITEM);
                        readModel2.setOffset_local(i);
                        readModel2.setOffset(i);
                        readModel2.setWidth(nodes.get(i).getWidth());
                        readModel2.setHeight(nodes.get(i).getHeight());
                        readModel2.setName(nodes.get(i).getName());
                        readModel2.setHeaderNode(bookHeadder);
                        readModel2.setReadBean(items);
                        readModel2.setAd(false);
                    }
                    newNodes.add(readModel2);
                }
                // Requires the list to hold a chapter already: get(0) on an empty list throws
                // here, after the header was already added to headerNodes.
                ReadModel readModel1 = getReadModels().get(0);
                if (readModel1 != null) {
                    readModel1.setnType(ReadModel.NodeType.BOOK_ITEM);
                    getReadModels().set(0, readModel1);
                }
                // Shifts every existing node back by the new chapter's node count.
                models.addAll(0, newNodes);
                setReadModels(models);
                if (getReadModels() != null && getReadModels().size() > 0) {
                    // Renumbers offset to the list index; offset_local is left as the index inside
                    // each chapter.
                    for (int i = 0; i < getReadModels().size(); i++) {
                        ReadModel model = getReadModels().get(i);
                        if (model != null) {
                            model.setOffset(i);
                        }
                    }
                }
                if (loadFinishListener != null) {
                    // Header size minus one is the index of the new chapter's last node, right
                    // before the chapter that was first.
                    loadFinishListener.onLoadFinish(getReadModels(), bookHeadder.getSize() - 1);
                }
            }
        }
    }

    /**
     * 在末尾追加章节
     */
    public void appendTailBook(ChapterDetail items, LoadFinishListener loadFinishListener) {
        // Adds a later chapter after the loaded ones; the header here is BOOK_HEAD, not HEAD, and
        // the chapter ends with a TAIL ad node. Example: 9 nodes loaded, a chapter of 2 images
        // adds 3 nodes at indexes 9 to 11, and the listener receives 9, the new header's index.
        List<ReadModel> models = getReadModels();
        if (models == null) {
            models = new LinkedList<>();
        }
        if (items != null && items.isCan_read()) {
            List<ReadModel> nodes = items.getImages();
            if (nodes != null && nodes.size() > 0) {
                final ReadModel readModel = new ReadModel();
                readModel.setAd(true);
                nodes.add(readModel);
                List<ReadModel> newNodes = new ArrayList<>(nodes.size());
                ReadModel bookHeadder = new ReadModel();
                // BOOK_HEAD is a different node type from the HEAD used by initParams and
                // insertHeadBook.
                bookHeadder.setnType(ReadModel.NodeType.BOOK_HEAD);
                bookHeadder.setReadBean(items);
                bookHeadder.setSize(nodes.size());
                bookHeadder.setOffset(0);
                bookHeadder.setOffset_local(0);
                bookHeadder.setWidth(nodes.get(0).getWidth());
                bookHeadder.setHeight(nodes.get(0).getHeight());
                bookHeadder.setName(nodes.get(0).getName());
                bookHeadder.setHeaderNode(bookHeadder);
                newNodes.add(bookHeadder);
                headerNodes.add(bookHeadder);

                for (int i = 1, size = nodes.size(); i < size; i++) {
                    ReadModel readModel2 = new ReadModel();
                    if (i == size - 1) {//最后一张配图
                        readModel2.setnType(ReadModel.NodeType.TAIL);
                        readModel2.setWidth(0);
                        readModel2.setHeight(0);
                        // Only offset_local is set on these nodes; their offset comes from the
                        // renumbering pass below.
                        readModel2.setOffset_local(i);
                        readModel2.setName("");
                        readModel2.setHeaderNode(bookHeadder);
                        readModel2.setReadBean(items);
                        readModel2.setAd(true);
                    } else {
                        readModel2.setnType(ReadModel.NodeType.BOOK_ITEM);
                        readModel2.setWidth(nodes.get(i).getWidth());
                        readModel2.setHeight(nodes.get(i).getHeight());
                        readModel2.setOffset_local(i);
                        readModel2.setName(nodes.get(i).getName());
                        readModel2.setHeaderNode(bookHeadder);
                        readModel2.setReadBean(items);
                        readModel2.setAd(false);
                    }
                    newNodes.add(readModel2);
                }
                // Retypes the current last node, the previous chapter's TAIL, to BOOK_ITEM so only
                // the newest chapter ends in TAIL; get on an empty list throws here.
                ReadModel readModel1 = getReadModels().get(getReadModels().size() - 1);
                if (readModel1 != null) {
                    readModel1.setnType(ReadModel.NodeType.BOOK_ITEM);
                    getReadModels().set(getReadModels().size() - 1, readModel1);
                }
                models.addAll(newNodes);
                setReadModels(models);
                if (getReadModels() != null && getReadModels().size() > 0) {
                    for (int i = 0; i < getReadModels().size(); i++) {
                        ReadModel model = getReadModels().get(i);
                        if (model != null) {
                            model.setOffset(i);
                        }
                    }
                }

                if (loadFinishListener != null) {
                    // Read after renumbering, so this is the header's index in the whole list
                    // rather than the 0 set above.
                    loadFinishListener.onLoadFinish(getReadModels(), bookHeadder.getOffset());
                }
            }
        }
    }

    /**
     * Records a view with its position, offset and time; -1 in each field means unbound, and bind
     * sets all four together.
     */
    static class ViewHolder {
        public View view     = null;
        public int  position = -1;
        public int  offset   = -1;
        public long time     = -1;

        public void bind(View view, int position, int offset, long time) {
            this.view = view;
            this.position = position;
            this.offset = offset;
            this.time = time;
        }

        public ViewHolder() {}
    }

    /**
     * Stores the chapter and chapter-local page of readModel as a local history record, then
     * either posts it to the server for a logged-in user or broadcasts it on the event bus. A null
     * event creates and inserts a new record; a given record is overwritten field by field and
     * updated. Any exception, a failed local write included, is printed and swallowed, and then
     * the server post or broadcast is skipped.
     */
    public void saveHistory(LoginUserBean user, ReadModel readModel, OnlineReadRecord event) {
        try {
            if (readModel == null) {
                return;
            }
            if (readModel.getReadBean() != null && readModel.getReadBean().isCan_read()) {
                if (event == null) {
                    event = new OnlineReadRecord();
                    event.setBookid(readModel.getReadBean().getComicid());
                    // Both time fields come from DateUtil.getNowSecondNumber, once as a string and
                    // once as a number.
                    event.setRead_ime("" + DateUtil.getNowSecondNumber());
                    event.setShow_time(DateUtil.getNowSecondNumber());
                    event.setChapter_id(readModel.getReadBean().getId());
                    event.setChapter_name(readModel.getReadBean().getName());
                    event.setSequence(readModel.getReadBean().getSequence());
                    event.setCover("");
                    event.setLast_update_chapter_name("");
                    if (readModel.getReadBean().getComic() != null) {
                        event.setBook_name(readModel.getReadBean().getComic().getName());
                    }
                    event.setRead_page(readModel.getOffset_local());
                    // Without a user the uid and token are empty strings.
                    event.setUid(user != null ? user.getId() : "");
                    event.setToken(user != null ? user.getApi_token() : "");
                    event.setOnline(0);
                    ReadHistoryRepository.insertReadHistoryBean(event);
                } else {
                    event.setBookid(readModel.getReadBean().getComicid());
                    event.setRead_ime("" + DateUtil.getNowSecondNumber());
                    event.setShow_time(DateUtil.getNowSecondNumber());
                    event.setChapter_id(readModel.getReadBean().getId());
                    event.setChapter_name(readModel.getReadBean().getName());
                    event.setSequence(readModel.getReadBean().getSequence());
                    event.setCover("");
                    event.setLast_update_chapter_name("");
                    if (readModel.getReadBean().getComic() != null) {
                        event.setBook_name(readModel.getReadBean().getComic().getName());
                    }
                    event.setRead_page(readModel.getOffset_local());
                    event.setUid(user != null ? user.getId() : "");
                    event.setToken(user != null ? user.getApi_token() : "");
                    event.setOnline(0);
                    ReadHistoryRepository.updateReadHistoryBean(event);
                }
                if (user != null) {//已经登录
                    // Payload is keyed by the chapter id. Example: chapter 12 read at page 5 gives
                    // {"12":{"comicid":...,"read_time":"...","index":5}}. The request tag is
                    // "CartoonReadActivity" followed by the chapter id.
                    JSONObject object = new JSONObject();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("comicid", readModel.getReadBean().getComicid());
                    jsonObject.put("read_time", "" + DateUtil.getNowSecondNumber());
                    jsonObject.put("index", readModel.getOffset_local());
                    object.put("" + readModel.getReadBean().getId(), jsonObject);
                    CartoonReadManager.getInstance().doPostMainHistoryAdd(activity, event, object.toString(), "CartoonReadActivity" + readModel.getReadBean().getId());
                } else {
                    // Posts a success result with the same tag and record used for the server
                    // call, so subscribers get a ReadHistoryResult in both cases.
                    EventBusHelper.post(ReadHistoryResult.pullSuccess(true, "", "CartoonReadActivity" + readModel.getReadBean().getId(), event));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (activity != null) {

        }
    }

    /**
     * Converts sp to pixels with scaledDensity, rounding by adding 0.5 before truncation. Example:
     * 18 sp at scaledDensity 3.0 is 54.5, which gives 54. With no activity it returns 20 whatever
     * the input.
     */
    public int sp2px(float value) {
        if (activity == null) {
            return 20;
        }
        final float scale = activity.getResources().getDisplayMetrics().scaledDensity;
        return (int) (value * scale + 0.5f);
    }

    /**
     * 模拟发射弹幕
     */
    public void addDanmaku(DanmakuContext danmakuContext, DanmakuView danmakuView, String comment, boolean isMine, int index) {
        if (activity == null) {
            return;
        }
        try {
            // Creates an item that scrolls from right to left across the view.
            BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
            danmaku.text = comment;
            danmaku.padding = 80;
            // Staggers a batch: indexes 0, 1 and 2 start at the view's current time plus 0, 500
            // and 1000.
            danmaku.setTime(danmakuView.getCurrentTime() + index * 500);
            // Fixed 18 sp text size, converted with sp2px.
            danmaku.textSize = sp2px(18.0f);
            danmaku.textColor = Color.WHITE;
            danmaku.priority = 1;  // 一定会显示, 一般用于本机发送的弹幕
            danmaku.isLive = false;
            // Kept in its own try so a missing color resource still lets the item be added.
            try {
                danmaku.textShadowColor = activity.getResources().getColor(R.color.black);
            } catch (Exception e) {
                e.printStackTrace();
            }
            danmakuView.addDanmaku(danmaku);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据章节对应的index获取其弹幕内容集合,并发射
     */
    public void setDMContent(DanmakuContext danmakuContext, DanmakuView danmakuView, Map<String, List<BulletBean>> map) {
        // Fires the bullets stored for the current page. The map key is "p" plus the chapter-local
        // page index, so page 3 reads "p3"; page 0 is used when currentModel is null.
        if (activity == null) {
            return;
        }
        int index = 0;
        try {
            if (currentModel != null) {
                index = currentModel.getOffset_local();
            }

            if (map == null || map.size() == 0) {
                return;
            }
            List<BulletBean> bulletBeans = map.get("p" + index);
            if (bulletBeans == null || bulletBeans.size() == 0) {
                return;
            }
            // The entry is removed before the switch is checked, so each page's bullets are taken
            // once, and with the switch off they are dropped from the map without being shown.
            map.remove("p" + index);
            Announcement beanByName = SaveSettingRepository.queryReadHistoryOneBean("setting_bullet_status");
            if (beanByName != null && beanByName.getIsOpen()) {
                for (int i = 0; i < bulletBeans.size(); i++) {
                    BulletBean bullet = bulletBeans.get(i);
                    if (bullet != null) {
                        // Passing i as index staggers the page's bullets 500 apart.
                        addDanmaku(danmakuContext, danmakuView, bullet.getContent(), true, i);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户自己的弹幕在当前时刻展现
     */
    public void postMineComment(DanmakuContext danmakuContext, DanmakuView danmakuView,
                                EditText sendDanmakuET) {
        // Shows the typed text at once if the stored bullet switch is on, then clears the field
        // and hides the keyboard in either case. It sends nothing to the server; postComment does
        // that.
        if (sendDanmakuET == null || activity == null) {
            return;
        }
        try {
            Announcement state = SaveSettingRepository.queryReadHistoryOneBean("setting_bullet_status");
            //弹幕开关
            if (state != null && state.getIsOpen()) {
                addDanmaku(danmakuContext, danmakuView, sendDanmakuET.getText().toString(), true, 0);
            }
            sendDanmakuET.setText("");
            AppUtils.hiddenInputMethod(activity, sendDanmakuET);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 向下
     */
    public void horOnNext(View v, int downX, int downY, ZoomListView readZoomListView) {
        // Scrolls the list one full screen height down over SCROLL_LENGTH; nothing scrolls when v
        // is null.
        try {
            if (activity == null) {
                return;
            }
            int screenHeight = ScreenUtils.getScreenHeight(activity);
            if (v != null) {
                int[] top = new int[2];
                v.getLocationInWindow(top);
                readZoomListView.smoothScrollBy(screenHeight, SCROLL_LENGTH);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 向上
     */
    public void horOnPrevious(View v, int downX, int downY, ZoomListView readZoomListView) {
        // Scrolls the list one screen height up; a null v throws at getLocationInWindow, which the
        // catch absorbs, so no scroll happens.
        if (activity == null) {
            return;
        }
        try {
            int screenHeight = ScreenUtils.getScreenHeight(activity);
            int[] top = new int[2];
            v.getLocationInWindow(top);
            if (Math.abs(-screenHeight) < 10) {
                readZoomListView.smoothScrollBy(-screenHeight, SCROLL_LENGTH);
            } else {
                readZoomListView.smoothScrollBy(-screenHeight, SCROLL_LENGTH);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 画质设置为中等时返回false
    public boolean isHigh() {
        // Defaults to true; returns false only when the stored content is
        // "setting_mobile_quality_centre". A missing record, any other content or an exception
        // gives true.
        boolean isSwitch = true;
        try {
            Announcement beans = SaveSettingRepository.queryReadHistoryOneBean("setting_mobile_quality");
            if (beans != null) {
                if (!"setting_mobile_quality_up".equals(beans.getContent())) {
                    if ("setting_mobile_quality_centre".equals(beans.getContent())) {
                        isSwitch = false;
                    }
                } else {
                    isSwitch = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSwitch;
    }

    /**
     * Stored flag of "setting_look_cartoon_manner"; true when no record exists or the lookup
     * throws.
     */
    public boolean isShowListview() {
        boolean isSwitch = true;
        try {
            Announcement beans = SaveSettingRepository.queryReadHistoryOneBean("setting_look_cartoon_manner");
            if (beans != null) {
                isSwitch = beans.getIsOpen();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSwitch;
    }

    /**
     * Shows the page-turn switch as the left drawable of the text view with 7 px padding. Only a
     * missing resource is caught.
     */
    public void setToPageStatus(boolean isOpen, TextView readSetToPageTV) {
        try {
            if (activity == null || readSetToPageTV == null) {
                return;
            }
            if (isOpen) {
                readSetToPageTV.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.switch_on), null, null, null);
            } else {
                readSetToPageTV.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.switch_off), null, null, null);
            }
            readSetToPageTV.setCompoundDrawablePadding(7);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same drawable pattern for the bullet switch, with its own icon pair.
     */
    public void setBulletStatus(boolean isOpen, TextView readShowDanmuTV) {
        try {
            if (activity == null || readShowDanmuTV == null) {
                return;
            }
            if (isOpen) {
                readShowDanmuTV.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.icon_read_img_rectangle), null, null, null);
            } else {
                readShowDanmuTV.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.icon_read_img_no_rectangle), null, null, null);
            }
            readShowDanmuTV.setCompoundDrawablePadding(7);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将弹幕开关值展示在界面中
     */
    public void saveBulletStatus(TextView readShowDanmuTV) {
        // Shows the stored bullet switch; when no record exists it shows on and creates an open
        // record, so later toggles find one.
        try {
            Announcement beanByName = SaveSettingRepository.queryReadHistoryOneBean("setting_bullet_status");
            if (beanByName != null) {
                setBulletStatus(beanByName.getIsOpen(), readShowDanmuTV);
            } else {
                setBulletStatus(true, readShowDanmuTV);
                SaveSettingRepository.setSettingBean("setting_bullet_status", "", true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将设置开关值展示在界面中
     */
    public void saveToPageStatus(TextView readSetToPageTV) {
        // Same as saveBulletStatus for "setting_to_page", but without a try block, so storage
        // exceptions reach the caller.
        Announcement beanByName = SaveSettingRepository.queryReadHistoryOneBean("setting_to_page");
        if (beanByName != null) {
            setToPageStatus(beanByName.getIsOpen(), readSetToPageTV);
        } else {
            setToPageStatus(true, readSetToPageTV);
            SaveSettingRepository.setSettingBean("setting_to_page", "", true);
        }
    }

    /**
     * 获取翻页开关值
     */
    public boolean saveToPageStatusTwo() {
        // Read-only form of the page-turn switch: true when no record exists, and unlike
        // saveToPageStatus it never creates one.
        Announcement beanByName = SaveSettingRepository.queryReadHistoryOneBean("setting_to_page");
        if (beanByName != null) {
            return beanByName.getIsOpen();
        } else {
            return true;
        }
    }

    /**
     * 将亮度值保存
     */
    public void saveLight(int light) {
        // Stores the brightness as a decimal string; updates the record when present, otherwise
        // creates it with the flag false.
        try {
            Announcement beanByName = SaveSettingRepository.queryReadHistoryOneBean("setting_hight");
            if (beanByName != null) {
                beanByName.setContent("" + light);
                SaveSettingRepository.updateBean(beanByName);
            } else {
                SaveSettingRepository.setSettingBean("setting_hight", "" + light, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 切换翻页开关值
     */
    public void saveToPage(TextView readSetToPageTV) {
        // Flips the page-turn switch and refreshes its icon. With no record yet, the first tap
        // turns it on and creates an open record instead of flipping. Needs a non-null activity,
        // or it does nothing.
        try {
            if (activity != null) {
                Announcement beanByName = SaveSettingRepository.queryReadHistoryOneBean("setting_to_page");
                if (beanByName != null) {
                    beanByName.setIsOpen(!beanByName.getIsOpen());
                    setToPageStatus(beanByName.getIsOpen(), readSetToPageTV);
                    SaveSettingRepository.updateBean(beanByName);
                } else {
                    setToPageStatus(true, readSetToPageTV);
                    SaveSettingRepository.setSettingBean("setting_to_page", "", true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 将弹幕开关值保存
     */
    public void saveBulletStatusTwo(ChapterDetail model, TextView readShowDanmuTV) {
        // Flips the bullet switch, refreshes its icon, and when the result is on requests the
        // bullet list for chapter model's id. A missing record counts as switching on and also
        // triggers the request. model is read only when the switch ends up on.
        try {
            if (activity != null) {
                Announcement beanByName = SaveSettingRepository.queryReadHistoryOneBean("setting_bullet_status");
                if (beanByName != null) {
                    beanByName.setIsOpen(!beanByName.getIsOpen());
                    setBulletStatus(beanByName.getIsOpen(), readShowDanmuTV);
                    if (beanByName.getIsOpen()) {
                        //获取当前话的弹幕
                        CartoonReadManager.getInstance().doGetBulletList(activity, "" + model.getId(), "CartoonReadActivity");
                    }
                    SaveSettingRepository.updateBean(beanByName);
                } else {
                    setBulletStatus(true, readShowDanmuTV);
                    SaveSettingRepository.setSettingBean("setting_bullet_status", "", true);
                    //获取当前话的弹幕
                    CartoonReadManager.getInstance().doGetBulletList(activity, "" + model.getId(), "CartoonReadActivity");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提示信息
     */
    public void showMsg(String msg) {
        // Null or empty messages and a missing activity are ignored.
        if (!TextUtils.isEmpty(msg) && activity != null) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * False when there is no activity; a failing network lookup counts as having a network.
     */
    public boolean isHasNet() {
        boolean isHasNet = false;
        if (activity == null) {
            return isHasNet;
        }
        try {
            isHasNet = NetworkUtils.getNetworkTypeName(activity) != "none";
        } catch (Exception e) {
            e.printStackTrace();
            isHasNet = true;
        }
        return isHasNet;
    }

    /**
     * 发弹幕到服务器
     */
    public void postComment(EditText sendDanmakuET, String id) {
        // Checks in order: logged in (else opens the login screen), network, non-empty text, at
        // most 50 characters counted by String.length, so 50 passes and 51 is refused. The text is
        // sent with the current page index, or 0 without a current node.
        try {
            if (sendDanmakuET == null || activity == null) {
                return;
            }
            //需要判断:是否已登录;是否有网络;输入内容;请求弹幕接口
            if (UserDao.queryUserOne() == null) {//跳转登录界面
                ActivityNavigator.toLoginActivity(activity);
                return;
            }
            if (!isHasNet()) {
                showMsg("没有网络");
                return;
            }
            String value = sendDanmakuET.getText().toString();
            if (TextUtils.isEmpty(value)) {
                showMsg("请输入弹幕");
                return;
            }
            if (value.length() > 50) {
                //提示
                showMsg("最多输入50字");
                return;
            }

            CartoonReadManager.getInstance().doPostBullet(activity, id, value, currentModel != null ? currentModel.getOffset_local() : 0, "CartoonReadActivity");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 滚动或者上下翻页,点击中心显示菜单
     */
    public void verOnImageTaped(View v, int downX, int downY, HackyViewPager viewPager, EditText readCloseTV,
                                RelativeLayout menuRL, TextView center, TextView left, TextView right,
                                List<ReadModel> list, ZoomListView readZoomListView, RelativeLayout addDanmakuRL,
                                LinearLayout readSetLV) {
        // Dispatches a tap. The keyboard is hidden first. A visible menu is only closed; a tap in
        // the center zone opens the menu; otherwise page turns run only when the stored page-turn
        // switch is on.
        try {
            if (activity == null) {
                return;
            }
            if (activity != null && readCloseTV != null) {
                ScreenUtils.hiddenInputMethod(activity, readCloseTV);
            }
            if (menuRL.getVisibility() == View.VISIBLE) {//如果菜单可见,则整个屏幕翻页全部屏蔽
                menuRL.setVisibility(View.GONE);
            } else if (ViewRangeUtils.isInRange(activity, center, downX, downY)) {//中心区域点击出菜单
                onMenu(menuRL, addDanmakuRL, readSetLV);
            } else {//左向前翻具体到前一张图片，向后翻具体到后一张图片
                if (saveToPageStatusTwo()) {
                    // Pager mode uses the left and right zones; list mode splits the screen height
                    // in half.
                    if (viewPager.getVisibility() == View.VISIBLE) {
                        if (ViewRangeUtils.isInRange(activity, left, downX, downY)) {//点击左边区域,跳转上一页
                            previousPage(viewPager, list);
                        } else if (ViewRangeUtils.isInRange(activity, right, downX, downY)) {//点击右边区域,跳转下一页
                            nextPage(viewPager, list);
                        }
                    } else {
                        int bottom = ScreenUtils.getScreenHeight(activity);
                        if (bottom != 0) {
                            // Example: with a 2000 px screen, downY 1200 is past 1000 and scrolls
                            // down; downY 800 scrolls up.
                            if (downY > (bottom / 2)) {
                                horOnNext(v, downX, downY, readZoomListView);
                            } else {
                                horOnPrevious(v, downX, downY, readZoomListView);
                            }
                        } else {
                            // Fixed 1450 px split used only when the screen height reads as 0.
                            if (downY > 1450) {
                                horOnNext(v, downX, downY, readZoomListView);
                            } else {
                                horOnPrevious(v, downX, downY, readZoomListView);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上一页
     */
    private void previousPage(HackyViewPager viewPager, List<ReadModel> list) {
        // Steps the pager one item back without animation.
        turnPage(true, viewPager, false, list);
    }


    /**
     * 下一页
     */
    private void nextPage(HackyViewPager viewPager, List<ReadModel> list) {
        // Steps the pager one item forward without animation.
        turnPage(false, viewPager, false, list);
    }

    /**
     * 翻页
     */
    private void turnPage(boolean pre, HackyViewPager mPager, boolean smoothScroll, List<ReadModel> list) {
        // Going back shows the end-of-browse warning instead of moving when the target is item 0;
        // going forward does so when the target is the last item. Example: 10 items, current 8,
        // target 9 equals size minus 1, so the warning shows and the last node, the ad node, is
        // not reached by tapping.
        try {
            if (pre) {
                int position = mPager.getCurrentItem() - 1;
                if (position == 0) {
                    showMsg(activity.getString(R.string.browse_terminal_warning));
                } else {
                    mPager.setCurrentItem(position, smoothScroll);
                }
            } else {
                int position = mPager.getCurrentItem() + 1;
                if (position == list.size() - 1) {
                    showMsg(activity.getString(R.string.browse_terminal_warning));
                } else {
                    mPager.setCurrentItem(position, smoothScroll);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 点击中心菜单
     */
    public void onMenu(RelativeLayout menuRL, RelativeLayout addDanmakuRL, LinearLayout readSetLV) {
        // Opens the menu with the bullet input row shown and the settings panel hidden; any state
        // other than GONE, INVISIBLE included, closes it instead.
        try {
            if (menuRL == null) {
                return;
            }
            if (menuRL.getVisibility() == View.GONE) {
                menuRL.setVisibility(View.VISIBLE);
                addDanmakuRL.setVisibility(View.VISIBLE);
                readSetLV.setVisibility(View.GONE);
            } else {
                menuRL.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
