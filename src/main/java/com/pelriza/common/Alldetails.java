/*
 * Process-wide holder of string values that one screen stores and a later one reads, such as seat,
 * time, amount and transaction identifiers. Every field is public and static, so each getter and
 * setter pair is a plain wrapper and direct assignment has the same effect. Values last only as
 * long as the app process and are shared by every caller, so a later write replaces an earlier
 * one.
 */
package com.pelriza.common;

public class Alldetails {
	/**
	 * Every field except RECHARGETYPE is null until something sets it, so readers must allow for
	 * null.
	 */
	public static String SEAT_NO;
	public static String Mov_Date;
	public static String MOVIE_ID;
	public static String Exp;
	public static String Session;
	public static String Screen;
	public static String Time;
	public static String Movie_name;
	public static String Amt;
	public static String Ticket_Cnt;
	public static String Mov_Typ;
	public static String Transaction_ID;
	public static String Service_Crg;
	public static String Booking_ID;
	public static String WALLETCARDTYPE;
	/**
	 * Starts as an empty string, so getRECHARGETYPE returns "" rather than null before any set.
	 */
	public static String RECHARGETYPE = "";
	public static String WALLETPAYURL;
	/**
	 * Some accessor names are spelled differently from the fields they wrap, for example
	 * getMovieId for MOVIE_ID and getSeatNo for SEAT_NO.
	 */
	public static String getMovieId() {
		return MOVIE_ID;
	}

	public static void setMovieId(String mOVIE_ID) {
		MOVIE_ID = mOVIE_ID;
	}

	public static String getExp() {
		return Exp;
	}

	public static void setExp(String exp) {
		Exp = exp;
	}

	public static String getScreen() {
		return Screen;
	}

	public static void setScreen(String screen) {
		Screen = screen;
	}

	public static String getTime() {
		return Time;
	}

	public static void setTime(String time) {
		Time = time;
	}

	public static String getSession() {
		return Session;
	}

	public static void setSession(String session) {
		Session = session;
	}

	public static String getMovie_name() {
		return Movie_name;
	}

	public static void setMovie_name(String movie_name) {
		Movie_name = movie_name;
	}

	public static String getTicket_Cnt() {
		return Ticket_Cnt;
	}

	public static void setTicket_Cnt(String ticket_Cnt) {
		Ticket_Cnt = ticket_Cnt;
	}

	public static String getSeatNo() {
		return SEAT_NO;
	}

	public static void setSeatNo(String sEAT_NO) {
		SEAT_NO = sEAT_NO;
	}

	public static String getAmt() {
		return Amt;
	}

	public static void setAmt(String amt) {
		Amt = amt;
	}

	public static String getMov_Date() {
		return Mov_Date;
	}

	public static void setMov_Date(String mov_Date) {
		Mov_Date = mov_Date;
	}

	public static String getMov_Typ() {
		return Mov_Typ;
	}

	public static void setMov_Typ(String mov_Typ) {
		Mov_Typ = mov_Typ;
	}

	public static String getTransaction_ID() {
		return Transaction_ID;
	}

	public static void setTransaction_ID(String transaction_ID) {
		Transaction_ID = transaction_ID;
	}

	public static String getService_Crg() {
		return Service_Crg;
	}

	public static void setService_Crg(String service_Crg) {
		Service_Crg = service_Crg;
	}

	public static String getBooking_ID() {
		return Booking_ID;
	}

	public static void setBooking_ID(String bOOKING_ID) {
		Booking_ID = bOOKING_ID;
	}

	public static String getWALLETCARDTYPE() {
		return WALLETCARDTYPE;
	}

	public static void setWALLETCARDTYPE(String wALLETCARDTYPE) {
		WALLETCARDTYPE = wALLETCARDTYPE;
	}

	public static String getRECHARGETYPE() {
		return RECHARGETYPE;
	}

	public static void setRECHARGETYPE(String rECHARGETYPE) {
		RECHARGETYPE = rECHARGETYPE;
	}

	public static String getWALLETPAYURL() {
		return WALLETPAYURL;
	}

	/**
	 * Like every setter here, stores the reference as given, null included.
	 */
	public static void setWALLETPAYURL(String wALLETPAYURL) {
		WALLETPAYURL = wALLETPAYURL;
	}

}
