/*
 * Pairs a time string with a number that is also kept as a string, built either empty or from both
 * values.
 */
package com.brimenex.app.mainpage.bean;

public class TimeNumberPair {
	private String time;
	/**
	 * num is a String, so a caller that needs a number must parse it.
	 */
	private String num;
	public TimeNumberPair(){}
	public TimeNumberPair(String time,String num){
		this.time = time;
		this.num = num;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	
	
}
