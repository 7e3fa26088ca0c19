package com.brimenex.app.mainpage.bean;

import com.brimenex.app.base.BaseBean;

/**
 * Marker item for an advert slot in the recommend list; it carries no data.
 */
public class AdItem extends BaseBean {
}
