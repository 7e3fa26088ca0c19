/*
 * Groups one CommentBean2 with its list of CommentReply entries and two Integer-keyed maps of
 * chapter and user entries, all stored and returned as given.
 */
package com.brimenex.app.mainpage.bean;

import com.brimenex.app.base.BaseBean;
import java.util.List;
import java.util.Map;

public class CommentDetail extends BaseBean{
	private Map<Integer, ChapterBean> chapters;
	private CommentBean2 comment;
	/**
	 * The replies are a separate field, and nothing here links a reply back to the comment or to
	 * the maps.
	 */
	private List<CommentReply> replies;
	/**
	 * These map values are found by Integer key, and no key checks are done here.
	 */
	private Map<Integer, UserBean> users;
	public Map<Integer, ChapterBean> getChapters() {
		return chapters;
	}
	public void setChapters(Map<Integer, ChapterBean> chapters) {
		this.chapters = chapters;
	}
	public CommentBean2 getComment() {
		return comment;
	}
	public void setComment(CommentBean2 comment) {
		this.comment = comment;
	}
	public Map<Integer, UserBean> getUsers() {
		return users;
	}
	public void setUsers(Map<Integer, UserBean> users) {
		this.users = users;
	}
	public List<CommentReply> getReplies() {
		return replies;
	}
	public void setReplies(List<CommentReply> replies) {
		this.replies = replies;
	}
	
}
