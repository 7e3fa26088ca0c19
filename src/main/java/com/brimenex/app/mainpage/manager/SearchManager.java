/*
 * Fetches search results for a word and the hot-word list, running each GET on the application
 * thread pool through OkhttpHelper and reporting the outcome as SearchResult or SearchHotResult
 * events tagged with the caller's tag. Both requests follow one path: build the URL through
 * setTokenUrl, log it in debug builds, read the reply's code, and on code 0 convert its "data"
 * array into beans; any other code posts a failure. Every callback path, parse errors included,
 * posts an event. The most recently constructed instance is the one getInstance returns.
 */
package com.brimenex.app.mainpage.manager;

import netstate.BuildConfig;

import android.app.Activity;

import com.orhanobut.logger.Logger;
import com.brimenex.app.BaseYZKApplication;
import com.brimenex.app.mainpage.bean.SearchBean;
import com.brimenex.app.mainpage.bean.HotWordBean;
import com.brimenex.app.publichttp.OkhttpHelper;

import java.io.IOException;
import java.util.ArrayList;

import app.event2.SearchResult;
import app.event2.SearchHotResult;

import app.eventbus.EventBusHelper;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.base.BaseApiHandler;

import app.util2.JsonConverter;

public class SearchManager extends BaseApiHandler {

    private static final String LOG_TAG = "SearchManager";
    /**
     * Holds the most recently constructed manager; getInstance returns null until a constructor
     * has run.
     */
    private static SearchManager instance;

    public SearchManager() {
        instance = this;
    }

    public static SearchManager getInstance() {
        return instance;
    }

    /**
     * Request URLs are logged only when this returns false.
     */
    private boolean isRelease() {
        return BuildConfig.RELEASE;
    }

    public void doGetSearchList(final Activity activity, final boolean isReGetData, String searchStr, int levelOrType, int pageIndex, final String tag) {
        // The offset is pageIndex times 10, so page 0 sends offset=0 and page 2 sends offset=20.
        // searchStr is concatenated as is, and isReGetData is passed on to the success event.
        String url = setTokenUrl(activity, BuildConfig.API_GET_MINE_SEARCH + "?") + "&" + "word" + "=" + searchStr + "&" + "offset" + "=" + (pageIndex * 10);
        doGetSearchList(activity, isReGetData, url, null, tag);
    }

    /**
     * Runs the GET off the caller's thread and posts exactly one SearchResult from whichever
     * callback branch handles the reply.
     */
    public void doGetSearchList(final Activity activity, final boolean isReGetData, final String url, final OkhttpHelper.HttpCallback callback, final String tag) {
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
                            // A reply without a "code" field falls back to -1 and posts a failure
                            // event.
                            int code = jsonObject.optInt("code", -1);
                            String msg = showMsg(activity, jsonObject);
                            if (code == 0) {
                                // getJSONArray throws when "data" is missing or not an array. The
                                // exception is printed and a failure event is posted.
                                JSONArray data = jsonObject.getJSONArray("data");
                                ArrayList<SearchBean> searchBeanArrayList = JsonConverter.convertList(data, SearchBean.class);
                                // isReGetData comes back unchanged in the success event, so the
                                // subscriber receives it alongside the converted list.
                                EventBusHelper.post(SearchResult.pullSuccess(isReGetData, true, msg, searchBeanArrayList, tag));
                            } else {
                                // Search failure events carry only a message and the tag, never a
                                // numeric code.
                                SearchResult pullFale = SearchResult.pullFale(msg, tag);
                                EventBusHelper.post(pullFale);
                            }
                        } catch (IOException e) {
                            // Each exception path posts a failure with an empty message, so a
                            // malformed body still produces an event.
                            e.printStackTrace();
                            EventBusHelper.post(SearchResult.pullFale("", tag));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            EventBusHelper.post(SearchResult.pullFale("", tag));
                        } catch (Exception e) {
                            e.printStackTrace();
                            EventBusHelper.post(SearchResult.pullFale("", tag));
                        }
                    }

                    @Override
                    public void onFailed(Call call, final int error) throws IOException {
                        // The error code is shown, but it is not passed into the event.
                        showMsg(activity, error);
                        SearchResult pullAllFale = SearchResult.pullFale("", tag);
                        EventBusHelper.post(pullAllFale);
                    }

                    @Override
                    public void failed(Call call, IOException e) {
                        SearchResult pullAllFale = SearchResult.pullFale("", tag);
                        EventBusHelper.post(pullAllFale);
                    }
                });
            }
        });

    }


    public void doGetHotSearchList(final Activity activity, final String tag) {
        // The hot-word request adds no query parameters of its own beyond what setTokenUrl
        // produces.
        String url = setTokenUrl(activity, BuildConfig.API_GET_MINE_HOT_SEARCH + "?");
        doGetHotSearchList(activity, url, null, tag);
    }

    public void doGetHotSearchList(final Activity activity, final String url, final OkhttpHelper.HttpCallback callback, final String tag) {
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
                                // Same strictness as the search list: a code-0 response without a
                                // "data" array posts a failure event.
                                JSONArray data = jsonObject.getJSONArray("data");
                                ArrayList<HotWordBean> searchBeanArrayList = JsonConverter.convertList(data, HotWordBean.class);
                                // Each array element becomes a HotWordBean; unlike search, the
                                // success event has no refresh flag.
                                EventBusHelper.post(SearchHotResult.pullSuccess(true, msg, searchBeanArrayList, tag));
                            } else {
                                SearchHotResult pullFale = SearchHotResult.pullFale(msg, tag);
                                EventBusHelper.post(pullFale);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            // As in search, every exception path ends in a failure event with an
                            // empty message.
                            EventBusHelper.post(SearchHotResult.pullFale("", tag));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            EventBusHelper.post(SearchHotResult.pullFale("", tag));
                        } catch (Exception e) {
                            e.printStackTrace();
                            EventBusHelper.post(SearchHotResult.pullFale("", tag));
                        }
                    }

                    @Override
                    public void onFailed(Call call, final int error) throws IOException {
                        showMsg(activity, error);
                        SearchHotResult pullAllFale = SearchHotResult.pullFale("", tag);
                        EventBusHelper.post(pullAllFale);
                    }

                    @Override
                    public void failed(Call call, IOException e) {
                        SearchHotResult pullAllFale = SearchHotResult.pullFale("", tag);
                        EventBusHelper.post(pullAllFale);
                    }
                });
            }
        });
    }


}
