/*
 * Wraps one map from string keys to lists of BulletBean; the map stays null until setData is
 * called.
 */
package com.brimenex.app.mainpage.bean;

import com.brimenex.app.base.BaseBean;
import java.util.List;
import java.util.Map;

public class CategoryData extends BaseBean {

	private Map<String,List<BulletBean>> data;

	public Map<String,List<BulletBean>> getData() {
		return data;
	}

	public void setData(Map<String,List<BulletBean>> data) {
		this.data = data;
	}

}
