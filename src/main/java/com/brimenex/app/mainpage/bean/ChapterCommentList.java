/*
 * Bundles a page of comments: a total count, the CommentBean2 list, and two Integer-keyed maps of
 * chapter and user entries. The list and maps are stored and returned as given, with no copying or
 * lookup.
 */
package com.brimenex.app.mainpage.bean;

import com.brimenex.app.base.BaseBean;
import java.util.List;
import java.util.Map;

public class ChapterCommentList extends BaseBean{
	/**
	 * total_count is set on its own and is not derived from the size of comments.
	 */
	private int total_count;
	private Map<Integer, ChapterBean> chapters;
	private List<CommentBean2> comments ;
	private Map<Integer, UserBean> users;
	public int getTotal_count() {
		return total_count;
	}
	public void setTotal_count(int total_count) {
		this.total_count = total_count;
	}
	public Map<Integer, ChapterBean> getChapters() {
		return chapters;
	}
	public void setChapters(Map<Integer, ChapterBean> chapters) {
		this.chapters = chapters;
	}
	public List<CommentBean2> getComments() {
		return comments;
	}
	public void setComments(List<CommentBean2> comments) {
		this.comments = comments;
	}

	public Map<Integer, UserBean> getUsers() {
		return users;
	}

	public void setUsers(Map<Integer, UserBean> users) {
		this.users = users;
	}
	
}
