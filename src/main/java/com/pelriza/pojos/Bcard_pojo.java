/*
 * Holds nine independent string values, each read and written through its own getter and setter
 * with no checking, parsing or defaults. They fall into two groups: the package-visible serial,
 * datetime, amount and transType, and the private ls-prefixed fields. The groups are not linked.
 */
package com.pelriza.pojos;

public class Bcard_pojo
{
	/**
	 * Package-visible, so other classes in com.pelriza.pojos can read or assign these directly
	 * without the accessors. Each starts as null.
	 */
	String serial,datetime;
	/**
	 * Kept as text, so turning an amount into a number and handling null or non-numeric input is
	 * left to callers.
	 */
	String amount;
	String transType;
	/**
	 * Reachable only through the accessors below. Nothing copies values between these and the
	 * fields above, so setAmount("50") leaves getLsTRANSACTIONAMOUNT() returning whatever it held
	 * before.
	 */
	private String lsTransSerialnumber,lsTRANSACTIONTYPE,lsTRANSACTIONID,lsTRANSACTIONAMOUNT;
	private String lsTRANSACTIONDATETIME;
	public String getSerial()
	{
		return serial;
	}
	public void setSerial(String serial)
	{
		this.serial = serial;
	}
	public String getDatetime()
	{
		return datetime;
	}
	public void setDatetime(String datetime)
	{
		this.datetime = datetime;
	}
	public String getAmount()
	{
		return amount;
	}
	public void setAmount(String amount)
	{
		this.amount = amount;
	}
	public String getTransType()
	{
		return transType;
	}
	public void setTransType(String transType)
	{
		this.transType = transType;
	}
	public String getLsTransSerialnumber()
	{
		return lsTransSerialnumber;
	}
	public void setLsTransSerialnumber(String lsTransSerialnumber)
	{
		this.lsTransSerialnumber = lsTransSerialnumber;
	}
	public String getLsTRANSACTIONDATETIME()
	{
		return lsTRANSACTIONDATETIME;
	}
	public void setLsTRANSACTIONDATETIME(String lsTRANSACTIONDATETIME)
	{
		this.lsTRANSACTIONDATETIME = lsTRANSACTIONDATETIME;
	}
	public String getLsTRANSACTIONID()
	{
		return lsTRANSACTIONID;
	}
	public void setLsTRANSACTIONID(String lsTRANSACTIONID)
	{
		this.lsTRANSACTIONID = lsTRANSACTIONID;
	}
	public String getLsTRANSACTIONTYPE()
	{
		return lsTRANSACTIONTYPE;
	}
	public void setLsTRANSACTIONTYPE(String lsTRANSACTIONTYPE)
	{
		this.lsTRANSACTIONTYPE = lsTRANSACTIONTYPE;
	}
	public String getLsTRANSACTIONAMOUNT()
	{
		return lsTRANSACTIONAMOUNT;
	}
	public void setLsTRANSACTIONAMOUNT(String lsTRANSACTIONAMOUNT)
	{
		this.lsTRANSACTIONAMOUNT = lsTRANSACTIONAMOUNT;
	}
}
