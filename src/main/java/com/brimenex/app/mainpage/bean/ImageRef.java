/*
 * Holds four string attributes of an image entry, ref, src, alt and pixel, each with a plain
 * getter and setter.
 */
package com.brimenex.app.mainpage.bean;

public class ImageRef {

	private String ref;
	private String src;
	private String alt;
	/**
	 * pixel is kept as a string, so no size value is parsed or checked here.
	 */
	private String pixel;

	public String getRef() {
		return ref;
	}

	public void setRef(String ref) {
		this.ref = ref;
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public String getAlt() {
		return alt;
	}

	public void setAlt(String alt) {
		this.alt = alt;
	}

	public String getPixel() {
		return pixel;
	}

	public void setPixel(String pixel) {
		this.pixel = pixel;
	}

}
