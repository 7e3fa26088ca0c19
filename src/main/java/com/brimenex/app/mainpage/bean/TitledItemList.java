/*
 * Holds a titled list of TagItem entries. Each entry has an id, a name, a time string and a NONE
 * or SELECTED status. The outer list and each item are only read and written through their
 * accessors.
 */
package com.brimenex.app.mainpage.bean;

import com.brimenex.app.base.BaseBean;
import java.io.Serializable;
import java.util.ArrayList;

public class TitledItemList extends BaseBean implements Serializable {
	/**
	 * getTitle and setTitle read and write this field, which is named type; there is no separate
	 * title field.
	 */
	private String type;
	private ArrayList<TagItem> items;
	public String getTitle() {
		return type;
	}

	public void setTitle(String title) {
		this.type = title;
	}

	public ArrayList<TagItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<TagItem> items) {
		this.items = items;
	}

	public static class TagItem extends BaseBean {
		/**
		 * With the no-argument constructor, id starts at 0 and name at null.
		 */
		private int id = 0; 
		private String name;
		private String tag_time;

		public String getTag_time() {
			return tag_time;
		}

		public void setTag_time(String tag_time) {
			this.tag_time = tag_time;
		}

		/**
		 * Every new item starts as NONE, and only setStatus moves it to SELECTED or back.
		 */
		private TagStatus status = TagStatus.NONE;

		public enum TagStatus {
			NONE, SELECTED
		}

		public TagItem() {

		}

		/**
		 * Sets only id and name, leaving tag_time null and status NONE.
		 */
		public TagItem(int tag_id, String tag_name) {
			super();
			this.id = tag_id;
			this.name= tag_name;
		}

		/**
		 * The tag_id accessors map onto the field id, and the tag_name accessors onto name.
		 */
		public int getTag_id() {
			return id;
		}

		public void setTag_id(int tag_id) {
			this.id = tag_id;
		}

		public String getTag_name() {
			return name;
		}

		public void setTag_name(String tag_name) {
			this.name= tag_name;
		}

		public TagStatus getStatus() {
			return status;
		}

		public void setStatus(TagStatus status) {
			this.status = status;
		}
	}
}
