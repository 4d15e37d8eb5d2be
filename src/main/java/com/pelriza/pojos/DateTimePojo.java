/*
 * Holds the parts of one date entry as strings (month, date, day, selected date and year) plus
 * statusflag and datecolcng. Each has a plain getter and setter, with no checks or conversions.
 */
package com.pelriza.pojos;

public class DateTimePojo {
	/**
	 * All fields start null until a setter runs, and nothing here parses or validates them.
	 */
	String mnth, date, day, selDate, year, statusflag, datecolcng;

	public String getMnth() {
		return mnth;
	}

	public void setMnth(String mnth) {
		this.mnth = mnth;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getSelDate() {
		return selDate;
	}

	public void setSelDate(String selDate) {
		this.selDate = selDate;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getStatusflag() {
		return statusflag;
	}

	public void setStatusflag(String statusflag) {
		this.statusflag = statusflag;
	}

	public String getDatecolcng() {
		return datecolcng;
	}

	public void setDatecolcng(String datecolcng) {
		this.datecolcng = datecolcng;
	}
}
