/*
 * Serializable holder of a name, a scbg string and a list of ShowTime entries. It gives a second
 * way, beside ExperienceInfo, to group show times under a label.
 */
package com.pelriza.pojos;

import java.io.Serializable;
import java.util.ArrayList;

public class ScreenInfo implements Serializable {
	String StrName, scbg;
	ArrayList<ShowTime> TimeInfoItem;

	/**
	 * StrName defaults to ""; scbg and TimeInfoItem remain null until their setters run.
	 */
	public ScreenInfo() {
		StrName = "";
	}

	public String getStrName() {
		return StrName;
	}

	public void setStrName(String strName) {
		StrName = strName;
	}

	public ArrayList<ShowTime> getTimeInfoItem() {
		return TimeInfoItem;
	}

	public void setTimeInfoItem(ArrayList<ShowTime> timeInfoItem) {
		// Stores the given list reference without copying it.
		TimeInfoItem = timeInfoItem;
	}

	public String getScbg() {
		return scbg;
	}

	public void setScbg(String scbg) {
		this.scbg = scbg;
	}

}
