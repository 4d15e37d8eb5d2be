/*
 * Holds five string fields with getters and setters. They are an area code and name, two amounts
 * and a transaction id. Values are stored as given and start as null.
 */
package com.pelriza.pojos;

public class Seat_AreacodePojo
{
	/**
	 * lsAmount and ls3DAmount are separate texts; neither is added to the other here. Callers
	 * combining them must parse both.
	 */
	String lsAreaCode, lsAreaName, lsAmount, ls3DAmount;
	String lsTransactionId;

	public String getLsAreaCode()
	{
		return lsAreaCode;
	}

	public void setLsAreaCode(String lsAreaCode)
	{
		this.lsAreaCode = lsAreaCode;
	}

	public String getLsAreaName()
	{
		return lsAreaName;
	}

	public void setLsAreaName(String lsAreaName)
	{
		this.lsAreaName = lsAreaName;
	}

	public String getLsAmount()
	{
		return lsAmount;
	}

	public void setLsAmount(String lsAmount)
	{
		this.lsAmount = lsAmount;
	}

	public String getLs3DAmount()
	{
		return ls3DAmount;
	}

	/**
	 * The parameter differs from the field only in case, so the assignment needs no this.
	 */
	public void setLs3DAmount(String ls3damount)
	{
		ls3DAmount = ls3damount;
	}

	public String getLsTransactionId()
	{
		return lsTransactionId;
	}

	public void setLsTransactionId(String lsTransactionId)
	{
		this.lsTransactionId = lsTransactionId;
	}
	
	

}
