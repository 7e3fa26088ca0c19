/*
 * Sends the main-page HTTP requests (recommend, updates, bookshelf, reading history, comic detail,
 * chapter likes, categories, rankings, auto-buy) and reports each reply as an EventBus event
 * instead of returning a value. Most operations are a pair of overloads. The short one builds the
 * URL from a BuildConfig endpoint, passes it through setTokenUrl and adds paging; the long one
 * queues the request on the application thread pool and handles the OkHttp callback. In most
 * handlers a reply whose JSON "code" is 0 is converted with JsonConverter and posted through a
 * pullSuccess factory, while other codes and the onFailed and failed callbacks post pullFale, so
 * subscribers have to listen for both. Some code-0 replies are also stored as raw JSON through
 * CacheBeanRepository, and the cache-reading methods replay them as the same success events with
 * an empty message.
 */
package com.brimenex.app.mainpage.manager;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.brimenex.app.BaseYZKApplication;
import com.brimenex.app.mainpage.bean.ChapterBean;
import com.brimenex.app.mainpage.bean.BookshelfComic;
import com.brimenex.app.mainpage.bean.ComicDetail;
import com.brimenex.app.mainpage.bean.ComicReadRecord;
import com.brimenex.app.mainpage.bean.MainRankingBean;
import com.brimenex.app.mainpage.bean.MainPageData;
import com.brimenex.app.mainpage.bean.FirstChapterInfo;
import com.brimenex.app.mainpage.bean.CacheRecord;
import com.brimenex.app.mainpage.bean.TitledItemList;
import com.brimenex.app.mainpage.bean.ClassifyBean;
import com.brimenex.app.publichttp.OkhttpHelper;
import netstate.BuildConfig;
import netstate.UrlHelper;
import app.base.BaseApiHandler;
import app.event2.CartoonDetailResult;
import app.event2.BookRackEvent;
import app.event2.CartoonDetailChapterResult;
import app.event2.ClassifyListResult;
import app.event2.ClassifyFilterResult;
import app.event2.IntegerListResult;
import app.event2.IntegerListPayload;
import app.event2.CollectEvent;
import app.event2.SecondIntegerListResult;
import app.event2.MainHistoryResult;
import app.event2.MainRankingResult;
import app.event2.MainRankingTimedResult;
import app.event2.RecommendEvent;
import app.event2.MainUpdateResult;
import app.event2.ComicIdResult;
import app.event2.MainRankingLoadmoreResult;
import app.eventbus.EventBusHelper;
import app.storage.CacheBeanRepository;
import app.util2.JsonConverter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseApiHandler, which supplies setTokenUrl and the two showMsg overloads used by every
 * handler below; each public method returns immediately, and its result arrives only as a posted
 * event or through a caller-supplied callback.
 */
public class MainPageManager extends BaseApiHandler {
    private static final String TAG = "MainPageManager";
    private static MainPageManager instance;
    /**
     * The constructor publishes this object as the shared instance. getInstance therefore returns
     * null until some code has constructed a MainPageManager, and each later construction replaces
     * the previous instance.
     */
    public MainPageManager(){
        instance=this;
    }

    public static MainPageManager getInstance() {
        return instance;
    }

    private boolean isRelease() {
        // Reads the RELEASE flag from netstate.BuildConfig; the GET methods log their full URL
        // through Logger only when this returns false.
        return BuildConfig.RELEASE;
    }

    public void doGet(final Activity activity, final boolean isRefresh, final String url, OkhttpHelper.HttpCallback callback){
        // Logging happens on the caller's thread before the request is queued, so the logged URL
        // is exactly the string the request uses.
        if (!isRelease()){
            Logger.d(url);
        }
        // The thread pool only moves the start of the request off the caller's thread; the methods
        // of the anonymous callback run later, when OkhttpHelper delivers the reply.
        BaseYZKApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                OkhttpHelper.getInstance().getDataAsynFromNet(activity, url, new OkhttpHelper.HttpCallback() {
                    @Override
                    public void success(Call call, Response response) throws IOException {
                        try {
                            // ResponseBody.string() reads the whole body and closes it, so it can
                            // be called only once per response; every handler keeps the text in
                            // result and reuses it.
                            String result = response.body().string();
                            // Unlike the other handlers, no code field is checked and nothing is
                            // parsed here: the raw body string goes to subscribers as is, together
                            // with the caller's isRefresh flag.
                            EventBus.getDefault().post(BookRackEvent.pullSuccess(isRefresh,true,result));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(Call call, int errorType) throws IOException {
                        // On this path only showMsg runs with the error type, and the failed
                        // callback below has an empty body, so neither path posts a BookRackEvent.
                        showMsg(activity, errorType);
                    }

                    @Override
                    public void failed(Call arg0, IOException arg1) {
                    }
                });
            }
        });
    }
    /**
     * 获取主页推荐
     */
    public void doGetMainCacheRecommend(){
        // Runs entirely on the caller's thread, database query and JSON parse included, unlike
        // doGetCacheMainCartoonDetail, which uses the thread pool. It reads the record that
        // doGetMainRecommend stores under the fixed key "MainRecommendFragment".
        try {
            CacheRecord cacheBean=CacheBeanRepository.queryCacheBeanOneBean("MainRecommendFragment");
            // When no record exists yet, for example before the first successful network load, the
            // method returns without posting anything.
            if (cacheBean!=null){
                String result=cacheBean.getValue();
                JSONObject jsonObject=new JSONObject(result);
                // optInt with a default of -1 turns a missing or non-numeric "code" into -1, so
                // such a cached reply is skipped here without any event.
                int code = jsonObject.optInt("code", -1);
                if (code == 0) {
                    JSONObject jsonData=jsonObject.getJSONObject("data");
                    MainPageData pageData= JsonConverter.convert(jsonData,MainPageData.class);

                    // The replayed event uses isRefresh false and an empty message, but it has the
                    // same RecommendEvent type as a network success, so a subscriber handles both
                    // the same way.
                    EventBusHelper.post(RecommendEvent.pullSuccess(false,true,"",pageData));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // A corrupt cached string or a code-0 record without a "data" object throws inside the
            // try; the exception is only printed, and no event is posted.
            e.printStackTrace();
        }
    }
    /**
     * 获取主页推荐
     * @param activity
     * @param isRefresh
     */
    public void doGetMainRecommend(Activity activity, boolean isRefresh){
        // The URL is the recommend endpoint plus "?", passed through setTokenUrl; no paging
        // parameters are added, so each call asks for the whole recommend page.
        String url= BuildConfig.API_MAIN_RECOMMEND+"?";
        url=setTokenUrl(activity,url);
        doGetMainRecommend(activity,isRefresh,url,null);
    }
    /**
     * 获取主页推荐
     * @param activity
     * @param url
     * @param callback
     */
    public void doGetMainRecommend(final Activity activity, final boolean isRefresh, final String url, OkhttpHelper.HttpCallback callback){
        // All request state (activity, isRefresh, url) is captured by the anonymous classes, so
        // several recommend requests can run at once, and their events arrive in reply order, not
        // call order.
        if (!isRelease()){
            Logger.d(url);
        }
        BaseYZKApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                OkhttpHelper.getInstance().getDataAsynFromNet(activity, url, new OkhttpHelper.HttpCallback() {
                    @Override
                    public void success(Call call, Response response) throws IOException {
                        try {
                            String result=response.body().string();
                            JSONObject jsonObject=new JSONObject(result);
                            // A reply without a numeric "code" gets -1 and takes the failure
                            // branch below.
                            int code = jsonObject.optInt("code", -1);

                            // showMsg runs for every parsed reply before the code check, so it
                            // sees failures as well as successes; the string it returns becomes
                            // the event message on both branches.
                            String msg = showMsg(activity, jsonObject);

                            if (code == 0) {
                                // getJSONObject throws when a code-0 reply has no "data" object;
                                // the catch below only prints it, so that request posts neither
                                // success nor failure.
                                JSONObject jsonData=jsonObject.getJSONObject("data");
                                MainPageData pageData= JsonConverter.convert(jsonData,MainPageData.class);
                                // The event is posted before the cache write, so subscribers can
                                // receive the data before the record is stored.
                                EventBusHelper.post(RecommendEvent.pullSuccess(isRefresh,true,msg,pageData));

                                // The whole raw reply is stored, code included, because the cache
                                // reader parses the same envelope and checks the code again.
                                CacheRecord cacheBean=new CacheRecord();
                                cacheBean.setKey("MainRecommendFragment");
                                cacheBean.setValue(result);
                                CacheBeanRepository.insertCacheBeanBean(cacheBean);

                            }else{
                                // A reply with a non-zero code posts the server's message and
                                // stores nothing, so the previously cached recommend page stays in
                                // place.
                                EventBusHelper.post(RecommendEvent.pullFale(isRefresh,msg));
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
                    public void onFailed(Call call, int errorType) throws IOException {
                        // Here the failure event is posted before showMsg runs with the error
                        // type; the event carries an empty message.
                        EventBusHelper.post(RecommendEvent.pullFale(isRefresh,""));
                        showMsg(activity, errorType);
                    }

                    @Override
                    public void failed(Call arg0, IOException arg1) {
                        // Transport failures such as timeouts arrive here; the event has an empty
                        // message, and no showMsg call is made.
                        EventBusHelper.post(RecommendEvent.pullFale(isRefresh,""));
                    }
                });
            }
        });

    }

    /**
     * 获取首页更新数据
     * @param mext
     */
    public void doGetCacheMainUpdate(String mext,int offset,String tag){
        // Runs on the caller's thread. The key is mext followed by the decimal offset, for example
        // mext "x" with offset 0 gives "x0".
        try {
            // doGetMainUpdate stores only page 0, under mext+page, so only a call with offset 0
            // can find a record here; any other offset returns without an event.
            CacheRecord obj = CacheBeanRepository.queryCacheBeanOneBean(mext+offset);
            if (obj != null) {
                String jsonStr = obj.getValue();
                JSONObject jsonObject = new JSONObject(jsonStr);
                int code = jsonObject.optInt("code", -1);
                if (code == 0) {
                    JSONObject jsonData=jsonObject.getJSONObject("data");
                    // optLong returns 0 when "day" is missing, and that 0 is passed on as
                    // nextDate.
                    long nextDate=jsonData.optLong("day");
                    ArrayList<FirstChapterInfo> firstChapterInfo= JsonConverter.convertList(jsonData.getJSONArray("comics"),FirstChapterInfo.class);
                    // Replays use isRefresh false, an empty message and the caller's tag, and
                    // share the MainUpdateResult type with network results.
                    EventBusHelper.post(MainUpdateResult.pullSuccess(false,true,"",firstChapterInfo,nextDate,tag));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 获取首页更新数据
     * @param activity
     * @param isRefresh
     * @param mext
     * @param page
     */
    public void doGetMainUpdate(Activity activity,boolean isRefresh,String mext,int page,String tag){
        // mext is placed in the path just before "?", so it selects the update list on the server
        // side.
        String url= BuildConfig.API_MAIN_UPDATE+mext+"?";
        url=setTokenUrl(activity,url);
        // Pages hold 50 items: page 2 gives offset 100. The offset goes to UrlHelper.get_equal_url
        // under the "&offset" name, and "&count=50" is then appended as plain text.
        int offset = page * 50;
        url=UrlHelper.get_equal_url(url,"&offset",offset+"");
        url+="&count=50";
        // The page number and mext are forwarded as well as the URL, because the success handler
        // needs them to build the cache key.
        doGetMainUpdate(activity,isRefresh,url,null,tag,page,mext);
    }
    /**
     * 获取首页更新数据
     * @param activity
     * @param url
     * @param callback
     */
    public void doGetMainUpdate(final Activity activity, final boolean isRefresh, final String url, OkhttpHelper.HttpCallback callback,String tag,int page,String mext){
        if (!isRelease()){
            Logger.d(url);
        }
        BaseYZKApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                OkhttpHelper.getInstance().getDataAsynFromNet(activity, url, new OkhttpHelper.HttpCallback() {
                    @Override
                    public void success(Call call, Response response) throws IOException {
                        try {
                            String result=response.body().string();
                            JSONObject jsonObject=new JSONObject(result);
                            // Same envelope as the recommend reply: a missing "code" becomes -1
                            // and is treated as a failure.
                            int code=jsonObject.optInt("code", -1);
                            String msg=showMsg(activity,jsonObject);
                            if (code == 0) {
                                JSONObject jsonData=jsonObject.getJSONObject("data");
                                long nextDate=jsonData.optLong("day");
                                // getJSONArray throws when "comics" is missing, and then no event
                                // is posted for this request; nextDate is read first with optLong,
                                // which gives 0 when "day" is absent.
                                ArrayList<FirstChapterInfo> firstChapterInfo= JsonConverter.convertList(jsonData.getJSONArray("comics"),FirstChapterInfo.class);
                                // The tag goes into every MainUpdateResult, success or failure, so
                                // a subscriber can compare it with the tag it passed in.
                                EventBusHelper.post(MainUpdateResult.pullSuccess(isRefresh,true,msg,firstChapterInfo,nextDate,tag));
                                // Only the first page is cached, under mext+"0", which matches
                                // what doGetCacheMainUpdate queries with offset 0.
                                if (page==0){
                                    CacheRecord cacheBean=new CacheRecord();
                                    cacheBean.setKey(mext+page);
                                    cacheBean.setValue(result);
                                    CacheBeanRepository.insertCacheBeanBean(cacheBean);
                                }
                            }else {
                                // A reply with a non-zero code posts the server's message; no
                                // cache write happens.
                                EventBusHelper.post(MainUpdateResult.pullFale(isRefresh,msg,tag));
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
                    public void onFailed(Call call, int errorType) throws IOException {
                        showMsg(activity, errorType);
                        // After showMsg runs with the error type, the failure event carries an
                        // empty message and the original tag.
                        EventBusHelper.post(MainUpdateResult.pullFale(isRefresh,"",tag));
                    }

                    @Override
                    public void failed(Call arg0, IOException arg1) {
                        // Transport failures post the same empty-message failure without calling
                        // showMsg.
                        EventBusHelper.post(MainUpdateResult.pullFale(isRefresh,"",tag));
                    }
                });
            }
        });
    }
    /**
     * 获取首页收藏数据
     * @param activity
     * @param isRefresh
     */
    public void doGetMainCollect(Activity activity,boolean isRefresh,int page,String tag){
        // Bookshelf pages hold 15 items: page 3 gives offset 45. The offset is written through
        // get_equal_url, and "&count=15" is appended as plain text.
        String url= BuildConfig.API_MAIN_BOOK_RACK_COLLECT+"?";
        url=setTokenUrl(activity,url);
        int offset = page * 15;
        url=UrlHelper.get_equal_url(url,"&offset",offset+"");
        url+="&count=15";
        doGetMainCollect(activity,isRefresh,url,null,tag);
    }
    /**
     * 获取首页收藏数据
     * @param activity
     * @param url
     * @param callback
     */
    public void doGetMainCollect(final Activity activity, final boolean isRefresh, final String url, OkhttpHelper.HttpCallback callback,String tag){
        // The callback parameter is not passed to OkhttpHelper; the reply is handled only by the
        // anonymous callback below and delivered as a CollectEvent.
        if (!isRelease()){
            Logger.d(url);
        }
        BaseYZKApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                OkhttpHelper.getInstance().getDataAsynFromNet(activity, url, new OkhttpHelper.HttpCallback() {
                    @Override
                    public void success(Call call, Response response) throws IOException {
                        try {
                            String result=response.body().string();
                            JSONObject jsonObject=new JSONObject(result);
                            // A missing or non-numeric "code" becomes -1 and takes the failure
                            // branch, which forwards that -1 as the event code.
                            int code = jsonObject.optInt("code", -1);
                            String msg=showMsg(activity,jsonObject);

                            if (code == 0) {
                                // Here "data" is read as a top-level array with optJSONArray,
                                // which returns null instead of throwing when the field is missing
                                // or not an array; that value is handed to
                                // JsonConverter.convertList.
                                ArrayList<BookshelfComic> bookshelfComics= JsonConverter.convertList(jsonObject.optJSONArray("data"),BookshelfComic.class);
                                EventBusHelper.post(CollectEvent.pullSuccess(isRefresh,true,msg,bookshelfComics,tag));
                            }else {
                                // The failure event carries a code: the server's code for a
                                // rejected reply, errorType from onFailed, or -1 from failed, so a
                                // subscriber can tell the three cases apart.
                                EventBusHelper.post(CollectEvent.pullFale(isRefresh,msg,tag,code));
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
                    public void onFailed(Call call, int errorType) throws IOException {
                        showMsg(activity, errorType);
                        // errorType from OkhttpHelper is both shown and forwarded as the event
                        // code.
                        EventBusHelper.post(CollectEvent.pullFale(isRefresh,"",tag,errorType));
                    }

                    @Override
                    public void failed(Call arg0, IOException arg1) {
                        // Transport failures use -1 as the code, the same value a reply without a
                        // "code" field produces.
                        EventBusHelper.post(CollectEvent.pullFale(isRefresh,"",tag,-1));
                    }
                });
            }
        });
    }
    /**
     * 获取阅读记录数据
     * @param activity
     * @param isRefresh
     */
    public void doGetMainHistory(Activity activity,boolean isRefresh,int page,String tag){
        // History pages use an offset of page*10 (page 2 gives 20). No count parameter is added
        // here, unlike the bookshelf and update requests.
        String url= BuildConfig.API_MAIN_BOOK_RACK_HISTORY+"?";
        url=setTokenUrl(activity,url);
        int offset = page * 10;
        url=UrlHelper.get_equal_url(url,"&offset",offset+"");
        doGetMainHistory(activity,isRefresh,url,null,tag);
    }
    /**
     * 获取阅读记录数据
     * @param activity
     * @param url
     * @param callback
     */
    public void doGetMainHistory(final Activity activity, final boolean isRefresh, final String url, OkhttpHelper.HttpCallback callback,String tag){
        // Same flow as the bookshelf request, but results are delivered as MainHistoryResult
        // carrying ComicReadRecord items.
        if (!isRelease()){
            Logger.d(url);
        }
        BaseYZKApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                OkhttpHelper.getInstance().getDataAsynFromNet(activity, url, new OkhttpHelper.HttpCallback() {
                    @Override
                    public void success(Call call, Response response) throws IOException {
                        try {
                            String result=response.body().string();
                            JSONObject jsonObject=new JSONObject(result);
                            int code = jsonObject.optInt("code", -1);
                            String msg=showMsg(activity,jsonObject);

                            if (code == 0) {
                                // optJSONArray returns null when "data" is absent, and that null
                                // goes to convertList as in the bookshelf handler.
                                ArrayList<ComicReadRecord> comicReadRecords=JsonConverter.convertList(jsonObject.optJSONArray("data"),ComicReadRecord.class);
                                EventBusHelper.post(MainHistoryResult.pullSuccess(isRefresh,true,msg,comicReadRecords,tag));
                            }else {
                                // As in the bookshelf handler, the failure code is the server's
                                // own code, errorType from onFailed, or -1 from failed.
                                EventBusHelper.post(MainHistoryResult.pullFale(isRefresh,msg,tag,code));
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
                    public void onFailed(Call call, int errorType) throws IOException {
                        showMsg(activity, errorType);
                        EventBusHelper.post(MainHistoryResult.pullFale(isRefresh,"",tag,errorType));
                    }

                    @Override
                    public void failed(Call arg0, IOException arg1) {
                        EventBusHelper.post(MainHistoryResult.pullFale(isRefresh,"",tag,-1));
                    }
                });
            }
        });
    }
    /**
     * 加入书架
     * @param activity
     * @param chooseId
     * @param tag
     */
    public void doPostMainCollectAdd(Activity activity, List<Integer> chooseId,String tag){
        String baseurl=BuildConfig.API_MAIN_BOOK_RACK_ADD+"?";
        // No paging is involved; the ids to add travel in the POST body, not in the URL.
        baseurl=setTokenUrl(activity,baseurl);
        doPostMainCollectAdd(activity,baseurl,chooseId,null,tag);
    }
    /**
     * 加入书架
     * @param activity
     * @param url
     * @param ids
     * @param callback
     */
    public void doPostMainCollectAdd(final Activity activity,String url,final List<Integer> ids,OkhttpHelper.HttpCallback callback,final String tag){
        // The form body is built on the caller's thread before the work is queued. Gson turns the
        // id list into a JSON array string, for example [12, 40] gives "[12,40]", which is sent as
        // the single field "ids". A null list serializes to the text "null", so the put still gets
        // a non-null value, which ConcurrentSkipListMap requires.
        Map<String,String> map=new ConcurrentSkipListMap<>();
        String jsonStr=new Gson().toJson(ids);
        map.put("ids",jsonStr);
        BaseYZKApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Unlike the GET methods, the POST methods do not log their URL.
                OkhttpHelper.getInstance().postDataAsynToNet(activity, url, map, new OkhttpHelper.HttpCallback() {
                    @Override
                    public void success(Call call, Response response) throws IOException {
                        try {
                            String result=response.body().string();
                            JSONObject jsonObject=new JSONObject(result);
                            int code=jsonObject.optInt("code",-1);
                            String msg=showMsg(activity,jsonObject);
                            if (code==0){
                                // The success event carries the caller's own ids list, the same
                                // reference that was passed in, so changes the caller makes to
                                // that list later show up in the event.
                                EventBusHelper.post(IntegerListResult.pullSuccess(true,msg,ids,tag));

                            }else {
                                // A rejected request posts the server's message and code together
                                // with the tag.
                                EventBusHelper.post(IntegerListResult.pullFale(msg,tag,code));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFailed(Call call, int errorType) throws IOException {
                        showMsg(activity, errorType);
                        // errorType is shown and forwarded as the event code; an empty message is
                        // posted.
                        EventBusHelper.post(IntegerListResult.pullFale("",tag,errorType));
                    }

                    @Override
                    public void failed(Call arg0, IOException arg1) {
                        // Transport failures post code -1 with an empty message.
                        EventBusHelper.post(IntegerListResult.pullFale("",tag,-1));
                    }
                });
            }
        });
    }

    /**
     * 书架取消作品
     * @param activity
     * @param chooseId
     */
    public void doPostMainCollectDel(Activity activity, List<Integer> chooseId,String tag){
        // The delete request mirrors the add request: same "ids" body format, but a different
        // endpoint, and results are posted as IntegerListPayload instead of IntegerListResult.
        String baseurl=BuildConfig.API_MAIN_BOOK_RACK_DEL+"?";
        baseurl=setTokenUrl(activity,baseurl);
        doPostMainCollectDel(activity,baseurl,chooseId,null,tag);
    }

    /**
     * 书架取消作品
     * @param activity
     * @param url
     * @param ids
     * @param callback
     */
    public void doPostMainCollectDel(final Activity activity,String url,final List<Integer> ids,OkhttpHelper.HttpCallback callback,final String tag){
        // The body is built the same way as for adding: one "ids" field holding the Gson JSON
        // array of the ids to remove.
        Map<String,String> map=new ConcurrentSkipListMap<>();
        Gson gson=new Gson();
        String jsonStr=gson.toJson(ids);
        map.put("ids",jsonStr);
        BaseYZKApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                OkhttpHelper.getInstance().postDataAsynToNet(activity, url, map, new OkhttpHelper.HttpCallback() {
                    @Override
                    public void success(Call call, Response response) throws IOException {

                        try {
                            String result=response.body().string();
                            JSONObject jsonObject=new JSONObject(result);
                            int code=jsonObject.optInt("code",-1);
                            String msg=showMsg(activity,jsonObject);
                            if (code==0){
                                // Because add and delete post different event types, a subscriber
                                // can tell from the type alone which of the two operations
                                // replied.
                                EventBusHelper.post(IntegerListPayload.pullSuccess(true,msg,ids,tag));
                            }else {
                                // Failure events, like the success event, carry the caller's tag,
                                // so the screen that sent the request can match the reply.
                                EventBusHelper.post(IntegerListPayload.pullFale(msg,tag,code));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFailed(Call call, int errorType) throws IOException {
                        showMsg(activity, errorType);
                        EventBusHelper.post(IntegerListPayload.pullFale("",tag,errorType));
                    }

                    @Override
                    public void failed(Call arg0, IOException arg1) {
                        EventBusHelper.post(IntegerListPayload.pullFale("",tag,-1));
                    }
                });
            }
        });
    }

    /**
     * 书架取消阅读记录
     * @param activity
     * @param chooseId
     */
    public void doPostMainHistoryDel(Activity activity, List<Integer> chooseId,String tag){
        // Removes reading-history entries using the same "ids" body format as the bookshelf
        // methods; results arrive as SecondIntegerListResult.
        String baseurl=BuildConfig.API_MAIN_BOOK_RACK_HISTORY_DEL+"?";
        baseurl=setTokenUrl(activity,baseurl);
        doPostMainHistoryDel(activity,baseurl,chooseId,null,tag);
    }

    /**
     * 书架取消阅读记录
     * @param activity
     * @param url
     * @param ids
     * @param callback
     */
    public void doPostMainHistoryDel(final Activity activity,String url,final List<Integer> ids,OkhttpHelper.HttpCallback callback,final String tag){
        // The ids are serialized with Gson into one JSON array string, e.g. [5] gives "[5]", and
        // sent as the "ids" field.
        Map<String,String> map=new ConcurrentSkipListMap<>();
        Gson gson=new Gson();
        String jsonStr=gson.toJson(ids);
        map.put("ids",jsonStr);
        BaseYZKApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                OkhttpHelper.getInstance().postDataAsynToNet(activity, url, map, new OkhttpHelper.HttpCallback() {
                    @Override
                    public void success(Call call, Response response) throws IOException {
                        try {
                            String result=response.body().string();
                            JSONObject jsonObject=new JSONObject(result);
                            int code=jsonObject.optInt("code",-1);
                            String msg=showMsg(activity,jsonObject);
                            if (code==0){
                                // On success the caller's ids list is returned by reference in the
                                // event.
                                EventBusHelper.post(SecondIntegerListResult.pullSuccess(true,msg,ids,tag));
                            }else {
                                EventBusHelper.post(SecondIntegerListResult.pullFale(msg,tag,code));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFailed(Call call, int errorType) throws IOException {
                        showMsg(activity, errorType);
                        // Failure code: errorType here, -1 for transport failures below, and the
                        // server code for rejected replies.
                        EventBusHelper.post(SecondIntegerListResult.pullFale("",tag,errorType));
                    }

                    @Override
                    public void failed(Call arg0, IOException arg1) {
                        EventBusHelper.post(SecondIntegerListResult.pullFale("",tag,-1));
                    }
                });
            }
        });
    }

    /**
     * 获取更新详情数据
     * @param id
     * @param tag
     */
    public void doGetCacheMainCartoonDetail(final String id,final String tag){
        // Unlike the other cache readers, this one runs on a pool thread, so its event can arrive
        // after the caller has already started the network request.
        BaseYZKApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The key is tag followed by id, for example tag "t" and id "42" give "t42";
                    // doGetMainCartoonDetail stores records under the same concatenation.
                    CacheRecord cacheBean=CacheBeanRepository.queryCacheBeanOneBean(tag+id);
                    if (cacheBean!=null){
                        String result=cacheBean.getValue();
                        JSONObject jsonObject=new JSONObject(result);
                        int code = jsonObject.optInt("code", -1);
                        if (code == 0) {
                            // optJSONObject gives null when "data" is missing, and that null is
                            // passed to JsonConverter.convert.
                            JSONObject jsonData=jsonObject.optJSONObject("data");
                            ComicDetail comicDetail=JsonConverter.convert(jsonData,ComicDetail.class);

                            // The replayed event has an empty message and uses the same
                            // CartoonDetailResult type as the network result.
                            EventBusHelper.post(CartoonDetailResult.pullSuccess(true,"",comicDetail,tag));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取更新详情数据
     * @param activity
     * @param id
     */
    public void doGetMainCartoonDetail(Activity activity,String id,String tag){
        // The comic id goes into the path before "?", for example the endpoint followed by "42?"
        // before setTokenUrl runs.
        String url=BuildConfig.API_MAIN_CARTOON_DETAIL+ id+ "?";
        url=setTokenUrl(activity,url);
        // tag and id are forwarded so that the success handler can build the cache key tag+id.
        doGetMainCartoonDetail(activity,url,null,tag,id);
    }
    /**
     * 获取更新详情数据
     * @param activity
     * @param url
     * @param callback
     */
    public void doGetMainCartoonDetail(final Activity activity, String url, OkhttpHelper.HttpCallback callback, final String tag,final String id){
        if (!isRelease()){
            Logger.d(url);
        }
        BaseYZKApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                OkhttpHelper.getInstance().getDataAsynFromNet(activity, url, new OkhttpHelper.HttpCallback() {
                    @Override
                    public void success(Call call, Response response) throws IOException {
                        try {
                            String result=response.body().string();
                            JSONObject jsonObject=new JSONObject(result);
                            int code=jsonObject.optInt("code",-1);
                            String msg=showMsg(activity,jsonObject);
                            if (code==0){
                                // optJSONObject does not throw when "data" is missing, so a code-0
                                // reply without data can still post a success event.
                                JSONObject jsonData=jsonObject.optJSONObject("data");
                                ComicDetail comicDetail=JsonConverter.convert(jsonData,ComicDetail.class);
                                // The success event is posted whatever convert returned; the cache
                                // write below happens only when a detail object was produced.
                                EventBusHelper.post(CartoonDetailResult.pullSuccess(true,msg,comicDetail,tag));
                                // A null detail is never cached, so the cache reader never replays
                                // one.
                                if (comicDetail!=null){
                                    CacheRecord cacheBean=new CacheRecord();
                                    cacheBean.setKey(tag+id);
                                    cacheBean.setValue(result);
                                    CacheBeanRepository.insertCacheBeanBean(cacheBean);
                                }
                            }else {
                                // Rejected replies post the server's message and code; nothing in
                                // the cache changes.
                                EventBusHelper.post(CartoonDetailResult.pullFale(msg,tag,code));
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
                    public void onFailed(Call call, int errorType) throws IOException {
                        showMsg(activity, errorType);
                        EventBusHelper.post(CartoonDetailResult.pullFale("",tag,errorType));
                    }

                    @Override
                    public void failed(Call arg0, IOException arg1) {
                        // Transport failures post -1 as the code with an empty message.
                        EventBusHelper.post(CartoonDetailResult.pullFale("",tag,-1));
                    }
                });
            }
        });

    }

    /**
     * 加入章节点赞记录
     * @param activity
     * @param chapter
     */
    public void doPostMainChapterLikeAdd(Activity activity, ChapterBean chapter,String tag){
        // Like and unlike both call doPostMainChapterLike and differ only in the endpoint; both
        // post CartoonDetailChapterResult, so the event type alone does not show which of the two
        // replied.
        String url=BuildConfig.API_MAIN_CARTOON_DETAIL_ADD_LIKE+"?";
        url=setTokenUrl(activity,url);

        doPostMainChapterLike(activity,url,chapter,null,tag);
    }

    /**
     * 章节取消点赞记录
     * @param activity
     * @param chapter
     */
    public void doPostMainChapterLikeDel(Activity activity, ChapterBean chapter,String tag){
        String url=BuildConfig.API_MAIN_CARTOON_DETAIL_DEL_LIKE+"?";
        url=setTokenUrl(activity,url);

        doPostMainChapterLike(activity,url,chapter,null,tag);
    }

    /**
     * Shared by doPostMainChapterLikeAdd and doPostMainChapterLikeDel, and also callable directly
     * with any URL that takes a "chapterid" form field.
     */
    public void doPostMainChapterLike(final Activity activity, String url, final ChapterBean chapter, OkhttpHelper.HttpCallback callback, final String tag){
        Map<String,String> map=new ConcurrentSkipListMap<>();
        // The chapter id is turned into a string on the caller's thread; a null chapter throws
        // NullPointerException here, before anything is queued.
        map.put("chapterid",""+chapter.getId());
        BaseYZKApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                OkhttpHelper.getInstance().postDataAsynToNet(activity, url, map, new OkhttpHelper.HttpCallback() {
                    @Override
                    public void success(Call call, Response response) throws IOException {
                        try {
                            String result=response.body().string();
                            JSONObject jsonObject=new JSONObject(result);
                            int code=jsonObject.optInt("code",-1);
                            String msg=showMsg(activity,jsonObject);
                            if (code==0){
                                // The success event carries the chapter object that was passed in,
                                // not data from the reply.
                                EventBusHelper.post(CartoonDetailChapterResult.pullSuccess(true,msg,chapter,tag));
                            }else {
                                // Failure events carry no chapter, only the message, tag and code.
                                EventBusHelper.post(CartoonDetailChapterResult.pullFale(msg,tag,code));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFailed(Call call, int errorType) throws IOException {
                        showMsg(activity, errorType);
                        EventBusHelper.post(CartoonDetailChapterResult.pullFale("",tag,errorType));
                    }

                    @Override
                    public void failed(Call arg0, IOException arg1) {
                        EventBusHelper.post(CartoonDetailChapterResult.pullFale("",tag,-1));
                    }
                });
            }
        });
    }
    //获取分类标签
    public void doGetMainClassify(Activity activity, String tag){
        // Loads the list of category filter groups; no paging parameters are added.
        String url=BuildConfig.API_SHOW_CLASSIFY_TAG_LIST+"?";
        url=setTokenUrl(activity,url);

        doGetMainClassify(activity,url,null,tag);
    }
    public void doGetMainClassify(Activity activity,String url,OkhttpHelper.HttpCallback callback,final String tag){
        if (!isRelease()){
            Logger.d(url);
        }

        BaseYZKApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                OkhttpHelper.getInstance().getDataAsynFromNet(activity, url, new OkhttpHelper.HttpCallback() {
                    @Override
                    public void success(Call call, Response response) throws IOException {
                        try {
                            String result=response.body().string();
                            JSONObject jsonObject=new JSONObject(result);
                            int code = jsonObject.optInt("code", -1);
                            String msg=showMsg(activity,jsonObject);
                            if (code == 0) {
                                // "data" is read as an array of TitledItemList with optJSONArray,
                                // so a missing field becomes null before conversion.
                                ArrayList<TitledItemList> itemLists= JsonConverter.convertList(jsonObject.optJSONArray("data"),TitledItemList.class);

                                // Results are posted as ClassifyFilterResult; this request has no
                                // isRefresh flag.
                                EventBusHelper.post(ClassifyFilterResult.pullSuccess(true,msg,itemLists,tag));
                            }else {
                                EventBusHelper.post(ClassifyFilterResult.pullFale(msg,tag,code));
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
                    public void onFailed(Call call, int errorType) throws IOException {
                        showMsg(activity, errorType);
                        EventBusHelper.post(ClassifyFilterResult.pullFale("",tag,errorType));
                    }

                    @Override
                    public void failed(Call arg0, IOException arg1) {
                        EventBusHelper.post(ClassifyFilterResult.pullFale("",tag,-1));
                    }
                });
            }
        });
    }

    /**
     * 获取分类数据
     * @param activity
     * @param tag
     */
    public void doGetMainClassifyList(Activity activity,boolean isRefresh, Map<String,String> filterTags, int page, String tag){
        // When filterTags is null or empty, nothing is requested and no event is posted, so a
        // caller waiting for a ClassifyListResult receives none.
        if (filterTags!=null && filterTags.size() >0){
            Iterator<String> iterator=filterTags.values().iterator();
            String param="";
            // Only the map values are used and the keys are ignored; each value is appended as it
            // is, followed by "&", so every value has to already be a complete query fragment. The
            // order follows the map's values() iteration.
            while (iterator.hasNext()){
                String str=iterator.next();
                param+=str+"&";
            }

            String url=BuildConfig.API_SHOW_CLASSIFY_LIST+"?";
            url=setTokenUrl(activity,url);

            // Worked example: values "a=1" and "b=2" on page 2 give the setTokenUrl result
            // followed by "&a=1&b=2&offset=30&count=15"; the trailing "&" of the filter part joins
            // it to offset.
            url=url+"&"+param+"offset="+(page*15)+"&count=15";
            doGetMainClassifyList(activity,isRefresh,url,null,tag);
        }

    }
    /**
     * Same GET flow as the other list requests, with results posted as ClassifyListResult carrying
     * ClassifyBean items and the isRefresh flag.
     */
    public void doGetMainClassifyList(Activity activity, boolean isRefresh, String url, OkhttpHelper.HttpCallback callback,final String tag){
        if (!isRelease()){
            Logger.d(url);
        }
        BaseYZKApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                OkhttpHelper.getInstance().getDataAsynFromNet(activity, url, new OkhttpHelper.HttpCallback() {
                    @Override
                    public void success(Call call, Response response) throws IOException {
                        try {
                            String result=response.body().string();
                            JSONObject jsonObject=new JSONObject(result);
                            int code = jsonObject.optInt("code", -1);
                            String msg=showMsg(activity,jsonObject);
                            if (code == 0) {
                                ArrayList<ClassifyBean> classifyBeans= JsonConverter.convertList(jsonObject.optJSONArray("data"),ClassifyBean.class);

                                // isRefresh is passed on both success and failure, so a subscriber
                                // can tell whether to replace or extend its list.
                                EventBusHelper.post(ClassifyListResult.pullSuccess(isRefresh,true,msg,classifyBeans,tag));
                            }else {
                                // The failure code is the server code here, errorType from
                                // onFailed, and -1 from failed.
                                EventBusHelper.post(ClassifyListResult.pullFale(isRefresh,msg,tag,code));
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
                    public void onFailed(Call call, int errorType) throws IOException {
                        showMsg(activity, errorType);
                        EventBusHelper.post(ClassifyListResult.pullFale(isRefresh,"",tag,errorType));
                    }

                    @Override
                    public void failed(Call arg0, IOException arg1) {
                        EventBusHelper.post(ClassifyListResult.pullFale(isRefresh,"",tag,-1));
                    }
                });
            }
        });
    }

    /**
     * 获取人气榜和更新榜
     * @param activity
     * @param rankType
     * @param tag
     */
    public void doGetMainRanking(Activity activity,String rankType,String tag){
        // rankType is appended to the path before "?", so one method serves every ranking type the
        // server has.
        String url=BuildConfig.API_MAIN_RANKING+rankType+"?";
        url=setTokenUrl(activity,url);
        // No paging is added; the whole ranking comes back in one reply.
        doGetMainRanking(activity,url,null,tag);
    }
    public void doGetMainRanking(Activity activity,String url,OkhttpHelper.HttpCallback callback,final String tag){
        if (!isRelease()){
            Logger.d(url);
        }
        BaseYZKApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                OkhttpHelper.getInstance().getDataAsynFromNet(activity, url, new OkhttpHelper.HttpCallback() {
                    @Override
                    public void success(Call call, Response response) throws IOException {
                        try {
                            String result=response.body().string();
                            JSONObject jsonObject=new JSONObject(result);
                            int code=jsonObject.optInt("code",-1);
                            String msg=showMsg(activity,jsonObject);
                            if (code==0){
                                JSONObject jsonData=jsonObject.optJSONObject("data");
                                // "data" is read with optJSONObject, so a reply without it makes
                                // jsonData null, and this call then throws a NullPointerException,
                                // which the generic catch only prints. next_time is read with
                                // optInt, widened to long, and is 0 when absent.
                                long nextTime=jsonData.optInt("next_time");
                                // Here the comics list sits inside the "data" object; getJSONArray
                                // throws when it is missing, and then no event is posted.
                                ArrayList<MainRankingBean> mainRankingBeans= JsonConverter.convertList(jsonData.getJSONArray("comics"),MainRankingBean.class);
                                // The success event carries nextTime together with the list, and
                                // posts it through MainRankingTimedResult.
                                EventBusHelper.post(MainRankingTimedResult.pullSuccess(true,msg,mainRankingBeans,tag,nextTime));
                            }else{
                                // MainRankingTimedResult failures carry only a message and the
                                // tag, with no code, so subscribers cannot tell a rejected reply
                                // from a transport failure.
                                EventBusHelper.post(MainRankingTimedResult.pullFale(msg,tag));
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
                    public void onFailed(Call call, int errorType) throws IOException {
                        showMsg(activity, errorType);
                        // An empty message is posted after showMsg runs with the error type.
                        EventBusHelper.post(MainRankingTimedResult.pullFale("",tag));

                    }

                    @Override
                    public void failed(Call arg0, IOException arg1) {
                        EventBusHelper.post(MainRankingTimedResult.pullFale("",tag));
                    }
                });
            }
        });
    }
    /**
     * 获取主页更多推荐
     * @param activity
     * @param mext
     * @param tag
     */
    public void doGetMainMore(boolean isRefresh, Activity activity, String mext,String tag){
        // mext is placed in the path before "?"; no paging parameters are added.
        String url=BuildConfig.API_MAIN_MORE_RECOMMEND+mext+"?";
        url=setTokenUrl(activity,url);
        doGetMainMore(isRefresh,activity,url,null,tag);
    }
    public void doGetMainMore(boolean isRefresh, Activity activity,String url,OkhttpHelper.HttpCallback callback,final String tag){
        if (!isRelease()){
            Logger.d(url);
        }
        BaseYZKApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                OkhttpHelper.getInstance().getDataAsynFromNet(activity, url, new OkhttpHelper.HttpCallback() {
                    @Override
                    public void success(Call call, Response response) throws IOException {
                        try {
                            String result=response.body().string();
                            JSONObject jsonObject=new JSONObject(result);
                            int code=jsonObject.optInt("code",-1);
                            String msg=showMsg(activity,jsonObject);
                            if (code==0){
                                // Unlike the ranking reply, "data" is itself the array of
                                // MainRankingBean items, and getJSONArray throws when it is
                                // missing.
                                ArrayList<MainRankingBean> mainRankingBeans= JsonConverter.convertList(jsonObject.getJSONArray("data"),MainRankingBean.class);
                                // Results are posted as MainRankingResult, carrying the isRefresh
                                // flag along with the list.
                                EventBusHelper.post(MainRankingResult.pullSuccess(true,isRefresh,msg,mainRankingBeans,tag));
                            }else{
                                // MainRankingResult failures carry only a message and the tag,
                                // with no code.
                                EventBusHelper.post(MainRankingResult.pullFale(msg,tag));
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
                    public void onFailed(Call call, int errorType) throws IOException {
                        showMsg(activity, errorType);
                        EventBusHelper.post(MainRankingResult.pullFale("",tag));
                    }

                    @Override
                    public void failed(Call arg0, IOException arg1) {
                        EventBusHelper.post(MainRankingResult.pullFale("",tag));
                    }
                });
            }
        });
    }
    /**
     * 下载章节图片内容
     * @param context
     * @param chapterid 章节id
     * @param callback
     */
    public void doGetChapterImg(final Context context,final String chapterid, OkhttpHelper.HttpCallback callback){
        // The chapter id is placed in the path. setTokenUrl is given a Context here rather than an
        // Activity, and the one-argument UrlHelper.get_equal_url is applied to the whole URL.
        String url=BuildConfig.API_MAIN_CARTOON_CHAPTER_DOWN_IMG+chapterid+"?";
        url=setTokenUrl(context,url);
        final String finalUrl = UrlHelper.get_equal_url(url);
        BaseYZKApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // The caller's callback goes straight to getDataAsynFromNetThree, so this class
                // posts no event for this request; the caller handles success and failure itself,
                // and no URL is logged.
                OkhttpHelper.getInstance().getDataAsynFromNetThree(context, finalUrl, callback);
            }
        });
    }


//默认自动购买

    /**
     * 获取默认自动购买
     * @param activity
     * @param isRefresh
     */
    public void doGetAutomaticBuy(final Activity activity, boolean isRefresh, int page, String tag){
        // Auto-buy pages hold 15 items. The offset is appended by plain concatenation rather than
        // through get_equal_url: page 1 gives "&offset=15&count=15".
        String url=BuildConfig.API_AUTOMATIC_BUY+"?";
        url=setTokenUrl(activity,url);
        int offset=page*15;
        url=url+"&offset="+offset+"&count=15";
        // isRefresh is passed last in this overload, after the tag.
        doGetAutomaticBuy(activity,url,null,tag,isRefresh);
    }
    public void doGetAutomaticBuy(final Activity activity, String url, OkhttpHelper.HttpCallback callback, final String tag, final boolean isRefresh){
        if (!isRelease()){
            Logger.d(url);
        }
        BaseYZKApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                OkhttpHelper.getInstance().getDataAsynFromNet(activity, url, new OkhttpHelper.HttpCallback() {
                    @Override
                    public void success(Call call, Response response) throws IOException {
                        try {
                            String result=response.body().string();
                            JSONObject jsonObject=new JSONObject(result);
                            int code=jsonObject.optInt("code",-1);
                            String msg=showMsg(activity,jsonObject);
                            if (code==0){
                                // "data" is a top-level array of MainRankingBean, and getJSONArray
                                // throws when it is missing, in which case no event is posted.
                                ArrayList<MainRankingBean> mainRankingBeans= JsonConverter.convertList(jsonObject.getJSONArray("data"),MainRankingBean.class);
                                // Results are posted as MainRankingLoadmoreResult with the
                                // isRefresh flag, even though the items are ranking beans.
                                EventBusHelper.post(MainRankingLoadmoreResult.pullSuccess(isRefresh,true,msg,mainRankingBeans,tag));
                            }else{
                                // Failures carry only a message and the tag.
                                EventBusHelper.post(MainRankingLoadmoreResult.pullFale(msg,tag));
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
                    public void onFailed(Call call, int errorType) throws IOException {
                        showMsg(activity, errorType);
                        EventBusHelper.post(MainRankingLoadmoreResult.pullFale("",tag));
                    }

                    @Override
                    public void failed(Call arg0, IOException arg1) {
                        EventBusHelper.post(MainRankingLoadmoreResult.pullFale("",tag));
                    }
                });
            }
        });
    }

    /**
     * 自动购买取消作品
     * @param activity
     * @param comic
     * @param tag
     */
    public void doPostAutomaticBuyDel(Activity activity, MainRankingBean comic, String tag){
        // No paging is involved; the comic to remove travels in the POST body.
        String url=BuildConfig.API_AUTOMATIC_DEL+"?";
        url=setTokenUrl(activity,url);
        // The whole MainRankingBean is forwarded, not only its id, because the success event
        // returns it to the subscriber.
        doPostAutomaticBuyDel(activity,url,comic,null,tag);
    }

    /**
     * 自动购买取消作品
     * @param activity
     * @param url
     * @param callback
     */
    public void doPostAutomaticBuyDel(final Activity activity,String url,final MainRankingBean comic,OkhttpHelper.HttpCallback callback,final String tag){
        Map<String, String> map = new ConcurrentSkipListMap<>();
        new Gson();
        // The form field "comicid" is the comic's id as text; a null comic throws
        // NullPointerException here on the caller's thread, before anything is queued.
        map.put("comicid", ""+comic.getId());

        BaseYZKApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                OkhttpHelper.getInstance().postDataAsynToNet(activity, url, map, new OkhttpHelper.HttpCallback() {
                    @Override
                    public void success(Call call, Response response) throws IOException {
                        try {
                            String result=response.body().string();
                            JSONObject jsonObject=new JSONObject(result);
                            int code=jsonObject.optInt("code",-1);
                            String msg=showMsg(activity,jsonObject);
                            if (code==0){
                                // Success requires both code 0 and a boolean "data" of true.
                                // optBoolean gives false when "data" is missing, so a reply like
                                // {"code":0,"data":false} takes the failure branch.
                                boolean isSuc=jsonObject.optBoolean("data",false);
                                if (isSuc){
                                    // The success event returns the MainRankingBean that was
                                    // passed in, so the subscriber knows which comic to remove
                                    // from its list.
                                    EventBusHelper.post(ComicIdResult.pullSuccess(true,msg,comic,tag));
                                }else{
                                    // This failure is posted with code 0, since it is reached only
                                    // when code is 0, so a failure event carrying 0 comes from
                                    // this branch.
                                    EventBusHelper.post(ComicIdResult.pullFale(msg,tag,code));
                                }
                            }else {
                                // Any non-zero server code is forwarded together with the server's
                                // message.
                                EventBusHelper.post(ComicIdResult.pullFale(msg,tag,code));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFailed(Call call, int errorType) throws IOException {
                        showMsg(activity, errorType);
                        // errorType is shown and forwarded as the event code, with an empty
                        // message.
                        EventBusHelper.post(ComicIdResult.pullFale("",tag,errorType));
                    }

                    @Override
                    public void failed(Call arg0, IOException arg1) {
                        // Transport failures post code 500 here, whereas the other failed handlers
                        // in this class use -1.
                        EventBusHelper.post(ComicIdResult.pullFale("",tag,500));
                    }
                });
            }
        });
    }
}
