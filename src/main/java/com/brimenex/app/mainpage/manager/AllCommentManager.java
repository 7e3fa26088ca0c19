/*
 * Sends the comment, like and unlike, topic list, topic detail and feedback requests, and reports
 * each outcome as an event rather than a return value. Each convenience method builds a URL from a
 * BuildConfig endpoint ending in "?" and passes it through the inherited setTokenUrl. Some also
 * add an offset or count through UrlHelper.get_equal_url. Each then delegates to the overload that
 * takes a URL. That overload runs OkhttpHelper on the application thread pool and posts a result
 * object through EventBusHelper, tagged with fromwherehasdata so subscribers can tell which caller
 * the result belongs to.
 */
package com.brimenex.app.mainpage.manager;

import android.app.Activity;
import android.content.Context;

import com.orhanobut.logger.Logger;
import com.brimenex.app.BaseYZKApplication;
import com.brimenex.app.mainpage.bean.ChapterCommentList;
import com.brimenex.app.mainpage.bean.CommentBean;
import com.brimenex.app.mainpage.bean.CommentDetail;
import com.brimenex.app.mainpage.bean.ReplyList;
import com.brimenex.app.publichttp.OkhttpHelper;
import com.brimenex.app.publichttp.OkhttpHelper.HttpCallback;

import app.base.BaseApiHandler;

import app.event2.CodeMessageResult;
import app.event2.CodeStatusResult;
import app.event2.FeedBackAllResult;
import app.event2.TopicCommentsResult;
import app.event2.TopicDetailResult;
import app.event2.CartoonDetailCommentResult;

import app.eventbus.EventBusHelper;

import app.util2.JsonConverter;
import app.util2.ScreenUtils;

import netstate.BuildConfig;
import netstate.UrlHelper;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论、评论点赞、点赞取消、话题列表及意见反馈的数据请求类
 */

public class AllCommentManager extends BaseApiHandler
{
	private static final String TAG="AllCommentManager";

	/**
	 * Assigned by the constructor, so getInstance returns the most recently constructed manager,
	 * or null if none has been created yet.
	 */
	private static AllCommentManager instance;

	public AllCommentManager(){
		instance = this;
	}

	public static AllCommentManager getInstance(){
		return instance;
	}

	/**
	 * 当为release版本的时候设置成true，反之false
	 */
	private boolean isReleaseBuild()
	{
		// Only the GET paths (topic list, topic detail, feedback list) read this flag, and they
		// log their request URL when it is false.
		return BuildConfig.RELEASE;
	}

	
	
	/**
	 * 漫画内容评论
	 * @param activity
	 * @param is_main_page  true：评论回复  false：章节评论
	 * @param id	漫画ID或主评论ID
	 * @param chapter_id	章节ID或父评论ID
	 * @param content	发评论或回复的内容
	 * @param fromwherehasdata
	 */
	public void doPostComment(final Activity activity, final boolean is_main_page, final int id, final int chapter_id, final String content, final String fromwherehasdata)
	{
		String comments = "";			
		// The flag picks the reply endpoint or the chapter comment endpoint here, and the overload
		// uses the same flag to pick which parameter names to send.
		if (is_main_page) 
		{
			comments = BuildConfig.API_POST_COMMENT_REPLY;
		}else
		{
			comments = BuildConfig.API_POST_COMMENT;
		}
		StringBuilder seturl=new StringBuilder();
		seturl.append(comments).append("?");
		String url = setTokenUrl(activity,seturl.toString());
		// The callback argument is passed as null; the result is delivered only through the posted
		// CodeMessageResult event.
		doPostComment(activity,is_main_page,url, id, chapter_id, content, null, fromwherehasdata);
	}
	
	/**
	 * 漫画内容评论
	 * @param activity
	 * @param is_main_page	true：评论回复  false：章节评论
	 * @param url
	 * @param id	漫画ID或主评论ID
	 * @param chapter_id	章节ID或父评论ID
	 * @param content	评论内容
	 * @param callback
	 * @param fromwherehasdata
	 */
	public void doPostComment(final Activity activity, final boolean is_main_page, final String url, final int id, final int chapter_id, final String content, final HttpCallback callback, final String fromwherehasdata)
	{
		// ConcurrentSkipListMap keeps keys sorted and rejects null values, so content must be
		// non-null or put throws NullPointerException; parameters are sent in key order, e.g.
		// chapterid, comicid, content.
		Map<String, String> params = new ConcurrentSkipListMap<String, String>();
		// Zero means "absent" for both ids: with is_main_page false, id 12 and chapter_id 0, the
		// map becomes {comicid=12, content=...}; with is_main_page true, id 12 and chapter_id 5,
		// it becomes {commentid=12, content=..., parentid=5}.
		if (!is_main_page) 
		{
			if (chapter_id != 0) 
			{
				params.put("chapterid", "" + chapter_id);
			}
			if (id != 0) 
			{
				params.put("comicid", "" + id);
			}
			params.put("content", content);
		}else
		{
			if (id != 0) 
			{
				params.put("commentid", "" + id);
			}
			if (chapter_id != 0) 
			{
				params.put("parentid", "" + chapter_id);
			}
			params.put("content", content);
		}
		// The request is started from a pool thread, so this method returns at once and
		// subscribers receive the result later, on whatever thread the HttpCallback methods run
		// on.
		BaseYZKApplication.getThreadPool().execute(new Runnable()
		{
			@Override
			public void run()
			{
				OkhttpHelper.getInstance().postDataAsynToNet(activity, url, params, new HttpCallback()
				{
					
					@Override
					public void success(Call call, Response response) throws IOException
					{
						try
						{
							// The body string is read once here; a response with no "code" field
							// yields -1 and so takes the failure branch, and showMsg runs before
							// the branch for both outcomes.
							String json = response.body().string();
							JSONObject resutl = new JSONObject(json);
							int code = resutl.optInt("code", -1);
							String msg = showMsg(activity, resutl);
							if (code == 0)
							{
								// Code 0 is the only success value; any other server code is
								// forwarded with the server message so subscribers can react to
								// specific codes.
								EventBusHelper.post(CodeMessageResult.pullSuccess(true, msg ,fromwherehasdata));
							}else
							{
								EventBusHelper.post(CodeMessageResult.pullFale(msg ,fromwherehasdata, code));
							}
						} catch (JSONException e)
						{
							e.printStackTrace();
						}catch(Exception e)
						{
							
						}
					}
					
					@Override
					public void failed(Call call, IOException e)
					{
						
						// A transport failure is reported with an empty message and code 0, which
						// differs from the server codes forwarded in the other branches.
						EventBusHelper.post(CodeMessageResult.pullFale("" ,fromwherehasdata, 0));
					}

					@Override
					public void onFailed(Call call, int code) throws IOException
					{
						// The code given to onFailed is shown to the user through showMsg and then
						// forwarded unchanged in the failure event.
						showMsg(activity, code);
						EventBusHelper.post(CodeMessageResult.pullFale("" ,fromwherehasdata, code));
					}
				});
			}
		});
	}
	
	/**
	 * 评论点赞
	 * @param activity
	 * @param is_main_page	true时type为1，false时为0
	 * @param comment
	 * @param fromwherehasdata
	 */
	public void doPostMainChapterLikeAdd(final Activity activity, final boolean is_main_page, CommentBean comment, final String fromwherehasdata ){
		// Adding and removing a like differ only in the endpoint; both share
		// doPostMainChapterLike.
		StringBuilder raw = new StringBuilder();
		raw.append(BuildConfig.API_MAIN_CARTOON_COMMENT_ADD_LIKE).append("?");
		doPostMainChapterLike(activity, is_main_page, setTokenUrl(activity, raw.toString()), comment,  null, fromwherehasdata);
	}
	
	/**
	 * 评论点赞取消
	 * @param activity
	 * @param is_main_page	true时type为1，false时为0
	 * @param comment
	 * @param fromwherehasdata
	 */
	public void doPostMainChapterLikeDel(final Activity activity, final boolean is_main_page, CommentBean comment, final String fromwherehasdata ){
		StringBuilder raw = new StringBuilder();
		raw.append(BuildConfig.API_MAIN_CARTOON_COMMENT_DEL_LIKE).append("?");
		doPostMainChapterLike(activity, is_main_page, setTokenUrl(activity, raw.toString()), comment,  null, fromwherehasdata);
	}

	/**
	 * @param activity
	 * @param is_main_page	true时type为1，false时为0
	 * @param url
	 * @param comment
	 * @param callback
	 * @param fromwherehasdata
	 */
	public void doPostMainChapterLike(final Activity activity, final boolean is_main_page, final String url, final CommentBean comment, final HttpCallback callback, final String fromwherehasdata)
	{
		Map<String, String> params = new ConcurrentSkipListMap<String, String>();
		// With comment id 57 and is_main_page true, params become {objid=57, type=1}; comment must
		// be non-null because getId is called here on the caller's thread.
		params.put("type", is_main_page ? "1" : "0");
		params.put("objid", ""+comment.getId());
		BaseYZKApplication.getThreadPool().execute(new Runnable()
		{
			@Override
			public void run()
			{
				OkhttpHelper.getInstance().postDataAsynToNet(activity, url, params, new HttpCallback()
				{
					
					@Override
					public void success(Call call, Response response) throws IOException
					{
						try
						{
							String json = response.body().string();
							JSONObject resutl = new JSONObject(json);
							int code = resutl.optInt("code", -1);
							String msg = showMsg(activity, resutl);
							if (code == 0)
							{
								// The success event carries the same CommentBean that was sent, so
								// subscribers know which comment's like state changed.
								EventBusHelper.post(CartoonDetailCommentResult.pullSuccess(true, msg ,comment,fromwherehasdata));
							}else
							{
								EventBusHelper.post(CartoonDetailCommentResult.pullFale(msg ,fromwherehasdata, code));
							}
						} catch (JSONException e)
						{
							e.printStackTrace();
						}catch(Exception e)
						{
							
						}
					}
					
					@Override
					public void failed(Call call, IOException e)
					{
						
						EventBusHelper.post(CartoonDetailCommentResult.pullFale("" ,fromwherehasdata, 0));
					}

					@Override
					public void onFailed(Call call, int code) throws IOException
					{
						showMsg(activity, code);
						EventBusHelper.post(CartoonDetailCommentResult.pullFale("" ,fromwherehasdata, code));
					}
				});
			}
		});
	}
	
	/**
	 * 获取话题列表的URL
	 * @param ctx
	 * @param chapter_id
	 * @param cursor_id
	 * @return
	 */
	public String getChapterUrl(Context ctx, int chapter_id, int cursor_id)
	{
		// Only builds the URL and starts no request; for chapter 8 and cursor 0 it yields the
		// topic list endpoint plus "8/0?", then the token, then count 3. It returns "" if any step
		// throws.
		StringBuilder builder = new StringBuilder();
		String url = "";
		try
		{
			builder.append(BuildConfig.API_SHOW_TOPIC_LIST).append(chapter_id).append("/").append(cursor_id).append("?");
			url = UrlHelper.get_equal_url(setTokenUrl(ctx,builder.toString()), "&count", "3");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return url;
	}
	/**
	 * 获取热门话题列表的URL
	 * @param ctx
	 * @param chapter_id
	 * @param cursor_id
	 * @return
	 */
	public String getChapterUrlTwo(Context ctx, int chapter_id, int cursor_id)
	{
		StringBuilder builder = new StringBuilder();
		String url = "";
		try
		{
			// Identical to getChapterUrl except for the hot list endpoint.
			builder.append(BuildConfig.API_SHOW_TOPIC_HOT_LIST).append(chapter_id).append("/").append(cursor_id).append("?");
			url = UrlHelper.get_equal_url(setTokenUrl(ctx,builder.toString()), "&count", "3");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return url;
	}
	
	/**
	 * 获取话题列表，章节页的调用方法
	 * @param activity
	 * @param isXRefresh    下拉隐藏标志 true表示需要隐藏加载item 
	 * @param chapter_id
	 * @param cursor_id
	 * @param offect
	 * @param tag
	 */
	public void doGetChapterTopicList(final Activity activity,final boolean isXRefresh, String chapter_id, String cursor_id, int offect, String tag){
		// The string ids are concatenated as given, and the page index is multiplied by 10, so
		// offect 2 requests offset 20.
		String url = BuildConfig.API_SHOW_TOPIC_LIST + chapter_id + "/" + cursor_id + "?";
		url = UrlHelper.get_equal_url(setTokenUrl(activity, url), "&offset", (offect*10)+"");
		doGetTopicList(activity, isXRefresh, url, null, tag);
	}
	/**
	 * 获取热门话题列表，章节页的调用方法
	 * @param activity
	 * @param isXRefresh
	 * @param chapter_id
	 * @param cursor_id
	 * @param offect
	 * @param tag
	 */
	public void doGetChapterTopicListTwo(final Activity activity,final boolean isXRefresh, String chapter_id, String cursor_id, int offect, String tag){
		String url = BuildConfig.API_SHOW_TOPIC_HOT_LIST + chapter_id + "/" + cursor_id + "?";
		url = UrlHelper.get_equal_url(setTokenUrl(activity, url), "&offset", (offect*10)+"");
		doGetTopicList(activity, isXRefresh, url, null, tag);
	}
	
	/**
	 * 获取话题列表，通用调用方法
	 * @param activity
	 * @param isXRefresh
	 * @param section_id
	 * @param offect
	 * @param fromwherehasdata
	 */
	public void doGetTopicList(final Activity activity,final boolean isXRefresh, int section_id, int offect, String fromwherehasdata){
		// Unlike the chapter variants, the cursor segment is fixed at 0.
		String url = BuildConfig.API_SHOW_TOPIC_LIST + section_id + "/0?";
		url = UrlHelper.get_equal_url(setTokenUrl(activity, url), "&offset", (offect*10)+"");
		doGetTopicList(activity, isXRefresh, url, null, fromwherehasdata);
	}
	
	/**
	 * 获取热门话题列表
	 * @param activity
	 * @param isXRefresh
	 * @param section_id
	 * @param offect
	 * @param tag
	 */
	public void doGetTopicHotList(final Activity activity,final boolean isXRefresh, int section_id, int offect, String tag)
	{
		String url = BuildConfig.API_SHOW_TOPIC_HOT_LIST+section_id + "/0?";
		url = UrlHelper.get_equal_url(setTokenUrl(activity, url), "&offset", (offect*10)+"");

		doGetTopicList(activity, isXRefresh, url, null, tag);
	}
	/**
	 * This overload sends a count instead of an offset and always passes isXRefresh as false to
	 * the result event.
	 */
	public void doGetTopicHotList(final Activity activity, String cartoon_chapterId, int count, String fromwherehasdata)
	{
		String url = BuildConfig.API_SHOW_TOPIC_HOT_LIST+ cartoon_chapterId + "/0?";
		url = UrlHelper.get_equal_url(setTokenUrl(activity, url), "&count", count+"");
		
		doGetTopicList(activity, false, url, null, fromwherehasdata);
	}
	
	/**
	 * 根据指定URL获取话题，通过这个最终方法获取
	 * @param activity
	 * @param isXRefresh
	 * @param url
	 * @param callback
	 * @param fromwherehasdata
	 */
	public void doGetTopicList(final Activity activity,final boolean isXRefresh, final String url, final HttpCallback callback, final String fromwherehasdata)
	{
		// Every topic list variant funnels through this method, so the URL is logged here once for
		// non-release builds.
		if (!isReleaseBuild()) 
			Logger.d(url);
		BaseYZKApplication.getThreadPool().execute(new Runnable()
		{
			@Override
			public void run()
			{
				OkhttpHelper.getInstance().getDataAsynFromNet(activity, url, new HttpCallback()
				{
					
					@Override
					public void success(Call call, Response response) throws IOException
					{
						try
						{
							String json= response.body().string();
							JSONObject jsonobj = new JSONObject(json);
							int  code=jsonobj.optInt("code",-1);
							String msg=showMsg(activity, jsonobj);
							if(code==0)
							{
								// getJSONObject throws JSONException when "data" is missing, which
								// the catch below absorbs without posting an event; otherwise the
								// data is converted to a ChapterCommentList.
								JSONObject topic_result = jsonobj.getJSONObject("data");
								ChapterCommentList topiccomment= JsonConverter.convert(topic_result, ChapterCommentList.class);
								EventBusHelper.post(TopicCommentsResult.pullSuccess(isXRefresh, true, msg, topiccomment, fromwherehasdata));
							}else
							{
								// Non-zero codes post the server message, but unlike the POST
								// paths no numeric code is included in the event.
								EventBusHelper.post(TopicCommentsResult.pullFale(isXRefresh, msg ,fromwherehasdata));
							}
						} catch (IOException e2)
						{
							e2.printStackTrace();
						} catch (JSONException e2)
						{
							e2.printStackTrace();
						}catch(Exception e){e.printStackTrace();}
					}
					
					@Override
					public void failed(Call call, IOException e)
					{
						// isXRefresh is echoed in every outcome, so a pull-to-refresh view can
						// hide its loading item on failure as well as on success.
						EventBusHelper.post(TopicCommentsResult.pullFale(isXRefresh, "" ,fromwherehasdata));
					}

					@Override
					public void onFailed(Call call, int code) throws IOException
					{
						showMsg(activity, code);
						EventBusHelper.post(TopicCommentsResult.pullFale(isXRefresh, "" ,fromwherehasdata));
					}
				});
			}
		});
	}
	
	/**
	 * 获取话题详情列表
	 * @param activity
	 * @param isXRefresh
	 * @param section_id
	 * @param offect
	 * @param fromwherehasdata
	 */
	public void doGetTopicDetailList(final Activity activity,final boolean isXRefresh, int section_id, int offect, String fromwherehasdata ){
		// The offset is computed the same way as in the list methods: page index times 10 appended
		// after the token.
		final String url = UrlHelper.get_equal_url(setTokenUrl(activity, BuildConfig.API_SHOW_TOPIC_DETAIL_LIST + section_id+"?"), "&offset", (offect*10)+"");//添加token并且添加偏移
		doGetTopicDetailList(activity, isXRefresh, url, null, fromwherehasdata);
	}

	public void doGetTopicDetailList(final Activity activity,final boolean isXRefresh,final String url, final HttpCallback callback, final String fromwherehasdata)
	{
		if (!isReleaseBuild()) 
			Logger.d(url);
		BaseYZKApplication.getThreadPool().execute(new Runnable()
		{
			@Override
			public void run()
			{
				OkhttpHelper.getInstance().getDataAsynFromNet(activity, url, new HttpCallback()
				{
					
					@Override
					public void success(Call call, Response response) throws IOException
					{
						try
						{
							String json= response.body().string();
							JSONObject jsonobj = new JSONObject(json);
							int  code=jsonobj.optInt("code",-1);
							String msg=showMsg(activity, jsonobj);
							if(code==0)
							{
								JSONObject topic_result = jsonobj.getJSONObject("data");
								// Same flow as doGetTopicList, but the data object is converted to
								// CommentDetail and posted as TopicDetailResult.
								CommentDetail topiccomment= JsonConverter.convert(topic_result, CommentDetail.class);
								EventBusHelper.post(TopicDetailResult.pullSuccess(isXRefresh, true, msg, topiccomment, fromwherehasdata));
							}else
							{
								EventBusHelper.post(TopicDetailResult.pullFale(isXRefresh, msg ,fromwherehasdata));
							}
						} catch (IOException e2)
						{
							e2.printStackTrace();
						} catch (JSONException e2)
						{
							e2.printStackTrace();
						}catch(Exception e){e.printStackTrace();}
					}
					
					@Override
					public void failed(Call call, IOException e)
					{
						EventBusHelper.post(TopicDetailResult.pullFale(isXRefresh, "" ,fromwherehasdata));
					}

					@Override
					public void onFailed(Call call, int code) throws IOException
					{
						showMsg(activity, code);
						EventBusHelper.post(TopicDetailResult.pullFale(isXRefresh, "", fromwherehasdata));
					}
				});
			}
		});
	}
	
	/**
	 * 提交意见反馈信息
	 * @param activity
	 * @param content	反馈信息内容
	 * @param fromwherehasdata
	 */
	public void doPostFeed(final Activity activity, final String content, final String fromwherehasdata){
		// With a null activity nothing is sent and no event is posted; otherwise the channel is a
		// fixed string, the version comes from BuildConfig.APP_VERSION and the device name from
		// ScreenUtils.
		if (null != activity) {
			doPostFeed(activity,content,"示例应用",BuildConfig.APP_VERSION(activity),ScreenUtils.getDeviceName(),fromwherehasdata);
		}
		
	}
	/**
	 * 提交意见反馈信息
	 * @param activity
	 * @param content	反馈信息内容
	 * @param channel	渠道来源
	 * @param app_ver	当前应用版本
	 * @param device	设备名称
	 * @param fromwherehasdata
	 */
	public void doPostFeed(final Activity activity, final String content, final String channel, final String app_ver, final String device, final String fromwherehasdata){
		String url = BuildConfig.API_GET_POST_FEED + "?";
		url = setTokenUrl(activity, url);
		// The callback argument is null here as well; the outcome arrives as a CodeStatusResult
		// event.
		doPostFeed(activity, url, content, channel, app_ver, device, null, fromwherehasdata);
	}
	
	/**
	 * 提交意见反馈信息通用方法
	 * @param activity
	 * @param url
	 * @param content
	 * @param channel
	 * @param app_ver
	 * @param device
	 * @param callback
	 * @param fromwherehasdata
	 */
	public void doPostFeed(final Activity activity, final String url, final String content, final String channel, final String app_ver, final String device, 
			final HttpCallback callback, final String fromwherehasdata)
	{
		// All four values go into a ConcurrentSkipListMap, so none may be null, and they are sent
		// in the order app_ver, channel, content, device.
		Map<String, String> params = new ConcurrentSkipListMap<String, String>();
		params.put("content", content);
		params.put("channel", channel);
		params.put("app_ver", app_ver);
		params.put("device", device);
		BaseYZKApplication.getThreadPool().execute(new Runnable()
		{
			@Override
			public void run()
			{
				OkhttpHelper.getInstance().postDataAsynToNet(activity, url, params, new HttpCallback()
				{
					
					@Override
					public void success(Call call, Response response) throws IOException
					{
						try
						{
							String json = response.body().string();
							JSONObject resutl = new JSONObject(json);
							int code = resutl.optInt("code", -1);
							String msg = showMsg(activity, resutl);
							if (code == 0)
							{
								// Success and failure follow the same code rules as doPostComment,
								// with 0 as success and -1 for a missing code, but produce
								// CodeStatusResult events.
								EventBusHelper.post(CodeStatusResult.pullSuccess(true, msg ,fromwherehasdata));
							}else
							{
								EventBusHelper.post(CodeStatusResult.pullFale(msg ,fromwherehasdata, code));
							}
						} catch (JSONException e)
						{
							e.printStackTrace();
						}catch(Exception e)
						{
							
						}
					}
					
					@Override
					public void failed(Call call, IOException e)
					{
						
						EventBusHelper.post(CodeStatusResult.pullFale("" ,fromwherehasdata, 0));
					}

					@Override
					public void onFailed(Call call, int code) throws IOException
					{
						showMsg(activity, code);
						EventBusHelper.post(CodeStatusResult.pullFale("" ,fromwherehasdata, code));
					}
				});
			}
		});
	}
	
	/**
	 * 获取反馈消息列表
	 * @param activity
	 * @param isXRefresh
	 * @param offect
	 * @param fromwherehasdata
	 */
	public void doGetFeedBackList(final Activity activity, final boolean isXRefresh,int offect, String fromwherehasdata){
		StringBuilder builder = new StringBuilder();
		// The same endpoint used by doPostFeed to submit feedback is used here with a GET request
		// to list it, paged by offset = page index times 10.
		builder.append(BuildConfig.API_GET_POST_FEED).append("?");
		String url = UrlHelper.get_equal_url(setTokenUrl(activity, builder.toString()), "&offset", (offect*10)+"");
		doGetFeedBackList(activity,isXRefresh, url, null, fromwherehasdata);
		
	}
	
	/**
	 * 获取反馈消息通用方法
	 * @param activity
	 * @param isXRefresh
	 * @param url
	 * @param callback
	 * @param fromwherehasdata
	 */
	public void doGetFeedBackList(final Activity activity,final boolean isXRefresh, 
			final String url, final HttpCallback callback, final String fromwherehasdata){
		if (!isReleaseBuild()) 
		Logger.d(url);
		BaseYZKApplication.getThreadPool().execute(new Runnable()
		{
			@Override
			public void run()
			{
				OkhttpHelper.getInstance().getDataAsynFromNet(activity, url, new HttpCallback()
				{
					
					@Override
					public void success(Call call, Response response) throws IOException
					{
						try
						{
							String json= response.body().string();
							JSONObject jsonobj = new JSONObject(json);
							int  code=jsonobj.optInt("code",-1);
							String msg=showMsg(activity, jsonobj);
							if(code==0)
							{
								JSONObject topic_result = jsonobj.getJSONObject("data");
								ReplyList topiccomment= JsonConverter.convert(topic_result, ReplyList.class);
								// FeedBackAllResult.pullSuccess takes its arguments in a different
								// order from the other result types: success flag, then
								// isXRefresh, message, tag and finally the ReplyList.
								EventBusHelper.post(FeedBackAllResult.pullSuccess(true, isXRefresh, msg,fromwherehasdata,topiccomment));
							}else
							{
								// Unlike the other GET paths, a non-zero server code is reported
								// with an empty message and code -1, so the server's message and
								// code are not passed on.
								EventBusHelper.post(FeedBackAllResult.pullFale(isXRefresh, "" ,fromwherehasdata,-1));
							}
						} catch (IOException e2)
						{
							e2.printStackTrace();
						} catch (JSONException e2)
						{
							e2.printStackTrace();
						}catch(Exception e){e.printStackTrace();}
					}
					
					@Override
					public void failed(Call call, IOException e)
					{
						// Transport failures also use -1 here, so on this path only a 401 from
						// onFailed carries a distinct code.
						EventBusHelper.post(FeedBackAllResult.pullFale(isXRefresh, "" ,fromwherehasdata,-1));
					}

					@Override
					public void onFailed(Call call, int code) throws IOException
					{
						// For 401, subscribers receive two failure events: first one with code
						// 401, then the one with -1 that every onFailed call posts below.
						if (code == 401) {//授权过期
							EventBusHelper.post(FeedBackAllResult.pullFale(isXRefresh, "" ,fromwherehasdata,code));
						}
						showMsg(activity, code);
						EventBusHelper.post(FeedBackAllResult.pullFale(isXRefresh, "" ,fromwherehasdata,-1));
					}
				});
			}
		});
	}
	
}
