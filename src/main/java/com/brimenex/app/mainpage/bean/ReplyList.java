/*
 * Pairs a list of ReplyItem entries with an Integer-keyed map of ReplyUser entries; both are
 * stored and returned as given.
 */
package com.brimenex.app.mainpage.bean;

import com.brimenex.app.base.BaseBean;
import java.util.List;
import java.util.Map;

public class ReplyList extends BaseBean {
	List<ReplyItem> list;
	/**
	 * The map named replies holds ReplyUser values, not reply items.
	 */
	Map<Integer, ReplyUser> replies;

	public List<ReplyItem> getList() {
		return list;
	}

	public void setList(List<ReplyItem> list) {
		this.list = list;
	}

	public Map<Integer, ReplyUser> getReplies() {
		return replies;
	}

	public void setReplies(Map<Integer, ReplyUser> replies) {
		this.replies = replies;
	}

}
