/*
 * Mutable holder of fifteen string values and one list of strings, each behind a getter and
 * setter. Values are stored exactly as given and start as null. Nothing derives one field from
 * another. The class does not implement Serializable, unlike MovieSchedule, ExperienceInfo and
 * ShowTime.
 */
package com.pelriza.pojos;

import java.util.ArrayList;

public class MoviePojo
{
	/**
	 * rdocol and movieurl are plain strings, and no format is checked when they are set.
	 */
	String movieName, movEffect, movSensor, movieurl, rdocol;
	/**
	 * This getter appears before the pollPercent declaration. Java resolves instance fields
	 * throughout the class body, so the order has no effect.
	 */
	public String getPollPercent() {
		return pollPercent;
	}

	public void setPollPercent(String pollPercent) {
		this.pollPercent = pollPercent;
	}

	/**
	 * The percentage is stored as text, so callers must parse it before doing arithmetic.
	 */
	String pollPercent;
	/**
	 * playFlag is a string rather than a boolean, so callers decide which values count as set.
	 */
	String movieSubtit, playFlag, movieType, movLang;
	String cafetxt;
	String pollid;
	String lsPDID;
	String btnType;
	String movId;
	/**
	 * Held separately from movEffect. Setting the list does not change that string, and setting
	 * the string does not change the list.
	 */
	ArrayList<String> meffect;
	public String getMovieName()
	{
		return movieName;
	}

	public void setMovieName(String movieName)
	{
		this.movieName = movieName;
	}

	public String getMovieSubtit()
	{
		return movieSubtit;
	}

	public void setMovieSubtit(String movieSubtit)
	{
		this.movieSubtit = movieSubtit;
	}

	public String getMovieurl()
	{
		return movieurl;
	}

	public void setMovieurl(String movieurl)
	{
		this.movieurl = movieurl;
	}

	public String getMovEffect()
	{
		return movEffect;
	}

	public void setMovEffect(String movEffect)
	{
		this.movEffect = movEffect;
	}

	public String getPlayFlag()
	{
		return playFlag;
	}

	public void setPlayFlag(String playFlag)
	{
		this.playFlag = playFlag;
	}

	public String getMovieType()
	{
		return movieType;
	}

	public void setMovieType(String movieType)
	{
		this.movieType = movieType;
	}

	public String getMovSensor()
	{
		return movSensor;
	}

	public void setMovSensor(String movSensor)
	{
		this.movSensor = movSensor;
	}

	public String getMovLang()
	{
		return movLang;
	}

	public void setMovLang(String movLang)
	{
		this.movLang = movLang;
	}

	public String getCafetxt()
	{
		return cafetxt;
	}

	public void setCafetxt(String cafetxt)
	{
		this.cafetxt = cafetxt;
	}

	public String getLsPDID()
	{
		return lsPDID;
	}

	public void setLsPDID(String lsPDID)
	{
		this.lsPDID = lsPDID;
	}

	public String getBtnType()
	{
		return btnType;
	}

	public void setBtnType(String btnType)
	{
		this.btnType = btnType;
	}

	public String getRdocol()
	{
		return rdocol;
	}

	public void setRdocol(String rdocol)
	{
		this.rdocol = rdocol;
	}

	public String getPollid()
	{
		return pollid;
	}

	public void setPollid(String pollid)
	{
		this.pollid = pollid;
	}

	public String getMovId()
	{
		return movId;
	}

	public void setMovId(String movId)
	{
		this.movId = movId;
	}

	public ArrayList<String> getMeffect()
	{
		return meffect;
	}

	public void setMeffect(ArrayList<String> meffect)
	{
		// The reference passed in is stored directly, so the caller and this object share one
		// list.
		this.meffect = meffect;
	}
}
