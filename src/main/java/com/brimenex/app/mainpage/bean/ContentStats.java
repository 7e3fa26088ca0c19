/*
 * Holds two integer counters and a content string on top of BaseBean, with each accessor reading
 * or writing one field.
 */
package com.brimenex.app.mainpage.bean;

import com.brimenex.app.base.BaseBean;

public class ContentStats extends BaseBean {

	/**
	 * Both counts default to 0 when unset, and content to null.
	 */
	int hot_number;
	int message_number;
	String content;

	public int getHot_number() {
		return hot_number;
	}

	public void setHot_number(int hot_number) {
		this.hot_number = hot_number;
	}

	public int getMessage_number() {
		return message_number;
	}

	public void setMessage_number(int message_number) {
		this.message_number = message_number;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
	

}
