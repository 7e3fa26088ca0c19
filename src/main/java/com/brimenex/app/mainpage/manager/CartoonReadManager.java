/*
 * Sends the network requests a chapter reader needs: loading a chapter's page images, uploading a
 * reading-history entry, posting and listing bullet entries, and buying a chapter. Each public
 * entry builds a URL from a BuildConfig endpoint through setTokenUrl, then hands it to an overload
 * that starts an OkhttpHelper call on the application thread pool. Results reach subscribers as
 * EventBus events carrying the caller's tag, which subscribers can match against. The buy request
 * is the exception: it hands the response to the caller's own callback. The most recently
 * constructed instance is the one getInstance returns.
 */
package com.brimenex.app.mainpage.manager;

import netstate.BuildConfig;
import netstate.UrlHelper;

import android.app.Activity;

import com.orhanobut.logger.Logger;
import com.brimenex.app.BaseYZKApplication;
import com.brimenex.app.mainpage.bean.CategoryData;
import com.brimenex.app.mainpage.bean.ChapterDetail;
import com.brimenex.app.mainpage.bean.OnlineReadRecord;
import com.brimenex.app.publichttp.OkhttpHelper;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import app.storage.ReadHistoryRepository;

import app.event2.CodeResult;
import app.event2.CodeMessageResult;
import app.event2.ReadHistoryResult;
import app.event2.CartoonReadResult;
import app.event2.BulletShowResult;

import app.eventbus.EventBusHelper;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import app.base.BaseApiHandler;

import app.util2.JsonConverter;

public class CartoonReadManager extends BaseApiHandler {

    private static final String LOG_TAG = "CartoonReadManager";
    /**
     * Holds the most recently constructed manager; getInstance returns null until a constructor
     * has run.
     */
    private static CartoonReadManager instance;

    /**
     * Each construction replaces the shared instance, so getInstance always returns the newest
     * object.
     */
    public CartoonReadManager() {
        instance = this;
    }

    public static CartoonReadManager getInstance() {
        return instance;
    }

    /**
     * Debug builds log each request URL through Logger before sending; release builds skip that.
     */
    private boolean isRelease() {
        return BuildConfig.RELEASE;
    }

    // Reads the page number from the file name of an image URL, 0 if it is not a number.
    private int parseImageIndex(String imgUrl) {
        // imgUrl must be non-null. The ".jpeg" text is removed wherever it appears, then the last
        // path segment is parsed: ".../pages/12.jpeg" gives "12" and returns 12, while a segment
        // like "cover" fails to parse, prints the stack trace and returns 0.
        imgUrl = imgUrl.replace(".jpeg", "");
        String[] url_processing_array = imgUrl.split("/");
        String last_one = "";
        // split drops trailing empty strings, so "/" alone yields an empty array; the length check
        // then leaves last_one as "", which fails parsing and gives 0.
        if (url_processing_array != null && url_processing_array.length > 0) {
            last_one = url_processing_array[url_processing_array.length - 1].toString();
        }
        int index = 0;
        try {
            index = Integer.parseInt(last_one);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return index;
    }

    /**
     * Follows the same flow as doGetChapterImg but against the update-image endpoint: the chapter
     * id is appended to the endpoint path, the result goes through setTokenUrl and
     * UrlHelper.get_equal_url, and the shared request overload sends it.
     */
    public void doGetChapterImgTwo(final Activity activity, final int useSign, final String chapterId, final String tag
            , final boolean finishActsOnFailed) {
        doGetChapterImg(activity, useSign, UrlHelper.get_equal_url(setTokenUrl(activity,
                BuildConfig.API_MAIN_CARTOON_CHAPTER_FROM_UPDATE_IMG + chapterId + "?")), null, tag, finishActsOnFailed);
    }

    /**
     * Targets the standard chapter-image endpoint; the result is reported through
     * CartoonReadResult events tagged with useSign and tag.
     */
    public void doGetChapterImg(final Activity activity, final int useSign, final String chapterId, final String tag
            , final boolean finishActsOnFailed) {
        doGetChapterImg(activity, useSign, UrlHelper.get_equal_url(setTokenUrl(activity, BuildConfig.API_MAIN_CARTOON_CHAPTER_IMG + chapterId + "?")), null, tag, finishActsOnFailed);
    }


    /**
     * Runs the GET on the application thread pool and turns its outcome into a CartoonReadResult
     * carrying useSign and tag, so a subscriber can tell which request and which caller a result
     * belongs to. When finishActsOnFailed is true, a transport or error-code failure also finishes
     * the activity.
     */
    public void doGetChapterImg(final Activity activity, final int useSign, final String url, final OkhttpHelper.HttpCallback callback
            , final String tag, final boolean finishActsOnFailed) {
        if (!isRelease()) {
            Logger.d(url);
        }
        // The request is started from a pool thread rather than the caller's thread.
        BaseYZKApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                OkhttpHelper.getInstance().getDataAsynFromNet(activity, url, new OkhttpHelper.HttpCallback() {
                    @Override
                    public void success(Call call, Response back) throws IOException {
                        try {
                            // The body can be read as a string only once; a reply without a "code"
                            // field falls back to -1 and takes the failure branch.
                            String resultStr = back.body().string();
                            JSONObject jsonObject = new JSONObject(resultStr);
                            int code = jsonObject.optInt("code", -1);
                            // showMsg is called for every parsed reply, and the text it returns
                            // goes into the event on both branches.
                            String msg = showMsg(activity, jsonObject);
                            if (code == 0) {
                                // Only the nested "data" object is converted to ChapterDetail,
                                // unlike the bullet list, which converts the whole reply.
                                ChapterDetail data = JsonConverter.convert(jsonObject.optJSONObject("data"), ChapterDetail.class);
                                EventBusHelper.post(CartoonReadResult.pullSuccess(useSign, true, msg, data, tag));
                            } else {
                                CartoonReadResult pullFale = CartoonReadResult.pullFale(useSign, msg, tag, code);
                                EventBusHelper.post(pullFale);
                            }
                        } catch (IOException e) {
                            // Parsing errors are only printed and no event is posted, so a
                            // subscriber waiting on this tag gets no reply for a malformed body.
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(Call call, final int error) throws IOException {
                        // The error code is shown, then passed unchanged into the failure event.
                        showMsg(activity, error);
                        if (activity != null && finishActsOnFailed) {
                            // The activity is finished before the failure event is posted, and
                            // this step is skipped when activity is null.
                            activity.finish();
                        }
                        CartoonReadResult pullAllFale = CartoonReadResult.pullFale(useSign, "", tag, error);
                        EventBusHelper.post(pullAllFale);
                    }

                    @Override
                    public void failed(Call call, IOException e) {
                        if (activity != null && finishActsOnFailed) {
                            activity.finish();
                        }
                        // An IOException failure reports code -1, the same value a reply without a
                        // code field produces.
                        CartoonReadResult pullAllFale = CartoonReadResult.pullFale(useSign, "", tag, -1);
                        EventBusHelper.post(pullAllFale);
                    }
                });
            }
        });
    }


    /**
     * Sends historyInfo as the history_info form field; bean is only used after a successful
     * reply, to update the matching local record.
     */
    public void doPostMainHistoryAdd(final Activity activity, OnlineReadRecord bean, String historyInfo, final String tag) {
        doPostMainHistoryAdd(activity, bean,
                setTokenUrl(activity, BuildConfig.API_MAIN_BOOK_RACK_HISTORY_ADD + "?")
                , historyInfo, null, tag);
    }

    public void doPostMainHistoryAdd(final Activity activity, OnlineReadRecord bean, String url, String historyInfo, OkhttpHelper.HttpCallback callback, final String tag) {
        final OnlineReadRecord readHistoryBean = bean;
        // ConcurrentSkipListMap keeps the params sorted by key and rejects null values, so a null
        // historyInfo throws here on the caller's thread before any request is queued.
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("history_info", historyInfo);
        BaseYZKApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                OkhttpHelper.getInstance().postDataAsynToNet(activity, url, params, new OkhttpHelper.HttpCallback() {
                    @Override
                    public void success(Call call, Response back) throws IOException {
                        try {
                            String resultStr = back.body().string();
                            JSONObject jsonObject = new JSONObject(resultStr);
                            int code = jsonObject.optInt("code", -1);
                            String msg = showMsg(activity, jsonObject);
                            if (code == 0) {
                                // On code 0 the local record with the same chapter id is looked
                                // up, its online field is set to 1 and written back. A null bean
                                // or a missing record skips this step, and the success event is
                                // still posted.
                                if (readHistoryBean != null) {
                                    OnlineReadRecord readHistoryBeanOne = ReadHistoryRepository.queryReadHistoryOneBean("" + readHistoryBean.getChapter_id());
                                    if (readHistoryBeanOne != null) {
                                        readHistoryBeanOne.setOnline(1);
                                        ReadHistoryRepository.updateReadHistoryBean(readHistoryBeanOne);
                                    }
                                }
                                // The success event carries the bean that was passed in, not the
                                // record read back from the repository.
                                EventBusHelper.post(ReadHistoryResult.pullSuccess(true, msg, tag, readHistoryBean));
                            } else {
                                ReadHistoryResult pullFale = ReadHistoryResult.pullFale(msg, tag, code);
                                EventBusHelper.post(pullFale);
                            }
                        } catch (JSONException e) {
                            // JSON errors are printed, other exceptions such as a failing
                            // repository update are dropped silently, and in both cases no event
                            // is posted.
                            e.printStackTrace();
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFailed(Call call, final int error) throws IOException {
                        showMsg(activity, error);
                        ReadHistoryResult pullAllFale = ReadHistoryResult.pullFale("", tag, error);
                        EventBusHelper.post(pullAllFale);
                    }

                    @Override
                    public void failed(Call call, IOException e) {
                        // An IOException failure reports -1, while onFailed passes on the code it
                        // receives.
                        ReadHistoryResult pullAllFale = ReadHistoryResult.pullFale("", tag, -1);
                        EventBusHelper.post(pullAllFale);
                    }
                });
            }
        });

    }


    /**
     * Posts content for chapterId at page currentIdx to the bullet-add endpoint after setTokenUrl
     * has processed it.
     */
    public void doPostBullet(Activity activity, String chapterId, String content, int currentIdx, String tag) {
        doPostBullet(activity, setTokenUrl(activity, BuildConfig.API_CARTOON_BULLET_ADD + "?"), chapterId, content, currentIdx, null, tag);
    }

    public void doPostBullet(final Activity activity, String url, String chapterId, String content, int currentIdx, OkhttpHelper.HttpCallback callback, final String tag) {
        Map<String, String> params = new ConcurrentSkipListMap<>();
        // Form fields are content, chapterid and pageidx; the index becomes text by concatenation,
        // so 3 is sent as "3". A null content or chapterId makes put throw before any request
        // starts.
        params.put("content", content);
        params.put("chapterid", chapterId);
        params.put("pageidx", "" + currentIdx);
        BaseYZKApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                OkhttpHelper.getInstance().postDataAsynToNet(activity, url, params, new OkhttpHelper.HttpCallback() {
                    @Override
                    public void success(Call call, Response back) throws IOException {
                        try {
                            String resultStr = back.body().string();
                            JSONObject jsonObject = new JSONObject(resultStr);
                            int code = jsonObject.optInt("code", -1);
                            String msg = showMsg(activity, jsonObject);
                            if (code == 0) {
                                // Success and server-side failures post CodeResult, while the two
                                // transport callbacks post CodeMessageResult, so a subscriber has
                                // to handle both types to see every outcome.
                                EventBusHelper.post(CodeResult.pullSuccess(true, msg, tag));
                            } else {
                                CodeResult pullFale = CodeResult.pullFale(msg, tag, code);
                                EventBusHelper.post(pullFale);
                            }
                        } catch (JSONException e) {
                            // As with history upload, parse errors are printed and other
                            // exceptions dropped, with no event in either case.
                            e.printStackTrace();
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFailed(Call call, final int error) throws IOException {
                        showMsg(activity, error);
                        CodeMessageResult pullAllFale = CodeMessageResult.pullFale("", tag, error);
                        EventBusHelper.post(pullAllFale);
                    }

                    @Override
                    public void failed(Call call, IOException e) {
                        // IOException failures here report code 0, while the other requests in
                        // this class report -1.
                        CodeMessageResult pullAllFale = CodeMessageResult.pullFale("", tag, 0);
                        EventBusHelper.post(pullAllFale);
                    }
                });
            }
        });
    }


    /**
     * Appends chapterid as an extra query parameter after the processed URL, with the id
     * concatenated as is. chapterId is also passed along so the success event can name its
     * chapter.
     */
    public void doGetBulletList(Activity activity, String chapterId, String tag) {
        doGetBulletList(activity, setTokenUrl(activity, BuildConfig.API_CARTOON_BULLET_LIST + "?")
                + "&" + "chapterid" + "=" + chapterId, null, tag, chapterId);
    }

    public void doGetBulletList(final Activity activity, final String url, final OkhttpHelper.HttpCallback callback, final String tag, final String chapterId) {
        if (!isRelease()) {
            Logger.d(url);
        }
        BaseYZKApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                OkhttpHelper.getInstance().getDataAsynFromNet(activity, url, new OkhttpHelper.HttpCallback() {
                    @Override
                    public void success(Call call, Response back) throws IOException {
                        try {
                            String resultStr = back.body().string();
                            JSONObject jsonObject = new JSONObject(resultStr);
                            int code = jsonObject.optInt("code", -1);
                            String msg = showMsg(activity, jsonObject);
                            if (code == 0) {
                                // The whole reply, not its "data" field, is converted to
                                // CategoryData, and chapterId is attached to the success event.
                                CategoryData data = JsonConverter.convert(jsonObject, CategoryData.class);
                                BulletShowResult pullSuccess = BulletShowResult.pullSuccess(true, msg, tag, data, chapterId);
                                EventBusHelper.post(pullSuccess);
                            } else {
                                BulletShowResult pullFale = BulletShowResult.pullFale(msg, tag, code);
                                EventBusHelper.post(pullFale);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(Call call, final int error) throws IOException {
                        showMsg(activity, error);
                        BulletShowResult pullAllFale = BulletShowResult.pullFale("", tag, error);
                        EventBusHelper.post(pullAllFale);
                    }

                    @Override
                    public void failed(Call call, IOException e) {
                        // An IOException failure posts code -1 with an empty message.
                        BulletShowResult pullAllFale = BulletShowResult.pullFale("", tag, -1);
                        EventBusHelper.post(pullAllFale);
                    }
                });
            }
        });
    }


    /**
     * Unlike the other requests, no event is posted: the caller's callback receives the OkHttp
     * results directly. autoBuy is sent as its decimal text, so 1 becomes "1".
     */
    public void doPostBuy(final Activity activity, String chapId, int autoBuy, OkhttpHelper.HttpCallback callback) {
        String url = setTokenUrl(activity, BuildConfig.API_CHAPTER_BUY + "?");
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("chapterid", chapId);
        params.put("autobuy", "" + autoBuy);
        BaseYZKApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                OkhttpHelper.getInstance().postDataAsynToNet(activity, url, params, callback);
            }
        });
    }


}
