/*
 * Reports a named analytics event, with optional string parameters, through MobclickAgent away
 * from the caller's thread. Callers chain put calls and then choose one of two commit methods.
 * commit posts the report to the activity's default handler. commit2 runs it on the application
 * thread pool using the context. The two-argument constructor leaves context null, so commit2 does
 * nothing for those instances, and commit likewise does nothing without an activity. Both tasks
 * read params when they run, not when commit is called.
 */
package com.brimenex.app.umeng;

import android.content.Context;
import android.util.Log;

import com.brimenex.app.BaseYZKApplication;
import com.brimenex.app.base.StepActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class EventBean {

	private StepActivity activity;
	private Context context;
	private String eventName;
	/**
	 * Shared by both commit paths; when it is empty, only the event name is sent.
	 */
	private HashMap<String, String> params = new HashMap<String, String>();

	public EventBean(StepActivity activity, Context context, String eventName) {
		this.activity = activity;
		this.context = context;
		this.eventName = eventName;
	}

	public EventBean(StepActivity activity, String eventName) {
		this.activity = activity;
		this.eventName = eventName;
	}

	/**
	 * Returns this so calls can be chained; a repeated key replaces the earlier value.
	 */
	public EventBean put(String key, String val) {

		params.put(key, val);
		return this;
	}


	public void commit() {

		try {

			if (activity != null) {

				// Without a handler, the event is dropped without any log.
				if (activity.getDefaultHandler() != null)


					activity.getDefaultHandler().post(new Runnable() {
						public void run() {

							if (params == null || params.size() == 0) {
								Log.d("EventBean", eventName + " keys = null ");
								MobclickAgent.onEvent(activity, eventName);

							} else {

								MobclickAgent.onEvent(activity, eventName, params);
								StringBuilder sb = new StringBuilder();
								// Builds one debug fragment per entry, such as "  a : 1 , ".
								for (String key : params.keySet()) {

									sb.append("  " + key + " : " + params.get(key) + " , ");

								}
								Log.d("EventBean", eventName + sb.toString());

							}


						}
					});

			}

		} catch (Exception e) {


		}

	}

	public void commit2() {

		try {

			if (context != null) {

				BaseYZKApplication.getThreadPool().execute(new Runnable() {
					public void run() {

						if (params == null || params.size() == 0) {
							Log.d("EventBean", eventName + " keys = null ");
							MobclickAgent.onEvent(context, eventName);

						} else {

							MobclickAgent.onEvent(context, eventName, params);
							StringBuilder sb = new StringBuilder();
							for (String key : params.keySet()) {

								sb.append("  " + key + " : " + params.get(key) + " , ");

							}
							Log.d("EventBean", eventName + sb.toString());

						}


					}
				});

			}

		} catch (Exception e) {


		}

	}


}
