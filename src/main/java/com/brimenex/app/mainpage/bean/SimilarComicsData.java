/*
 * Wraps one list of CartoonBean entries on top of BaseBean; the list stays null until setSimilars
 * is called.
 */
package com.brimenex.app.mainpage.bean;

import com.brimenex.app.base.BaseBean;
import java.util.List;

public class SimilarComicsData extends BaseBean {

	private List<CartoonBean> similars;

	public List<CartoonBean> getSimilars() {
		return similars;
	}

	public void setSimilars(List<CartoonBean> similars) {
		this.similars = similars;
	}

}
