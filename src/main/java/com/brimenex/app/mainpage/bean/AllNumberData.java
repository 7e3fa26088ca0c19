/*
 * Holds a single integer count, read and written through one getter and one setter, on top of
 * BaseBean.
 */
package com.brimenex.app.mainpage.bean;

import com.brimenex.app.base.BaseBean;

public class AllNumberData extends BaseBean{
	int all_number;

	public int getAll_number() {
		return all_number;
	}

	public void setAll_number(int all_number) {
		this.all_number = all_number;
	}
	
}
