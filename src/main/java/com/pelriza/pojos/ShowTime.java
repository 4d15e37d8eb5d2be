/*
 * Serializable entry for one show, holding eight string fields with getters and setters.
 * ScreenInfo and ExperienceInfo each keep lists of these.
 */
package com.pelriza.pojos;

import java.io.Serializable;

public class ShowTime implements Serializable {
	
	String Time, effect;

	/**
	 * bgcolor, Quan and msgInfo are free text. All of these start as null, unlike Time.
	 */
	String bgcolor, cinetype, Quan, expUrl, sessionid,msgInfo;

	public String getEffect() {
		return effect;
	}

	public void setEffect(String effect) {
		this.effect = effect;
	}

	

	public String getMsgInfo() {
		return msgInfo;
	}

	public void setMsgInfo(String msgInfo) {
		this.msgInfo = msgInfo;
	}

	public String getSessionid() {
		return sessionid;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}

	public String getCinetype() {
		return cinetype;
	}

	public void setCinetype(String cinetype) {
		this.cinetype = cinetype;
	}

	
	/**
	 * Only Time is given a default of ""; effect and the fields on the line above stay null until
	 * set.
	 */
	public ShowTime() {

		Time = "";
	}

	public String getExpUrl() {
		return expUrl;
	}

	public void setExpUrl(String expUrl) {
		this.expUrl = expUrl;
	}

	public String getTime() {
		return Time;
	}

	public void setTime(String time) {
		Time = time;
	}

	public String getBgcolor() {
		return bgcolor;
	}

	public void setBgcolor(String bgcolor) {
		this.bgcolor = bgcolor;
	}

	public String getQuan() {
		return Quan;
	}

	/**
	 * Quan is capitalised and the parameter is not, so the plain assignment reaches the field.
	 */
	public void setQuan(String quan) {
		Quan = quan;
	}

}
