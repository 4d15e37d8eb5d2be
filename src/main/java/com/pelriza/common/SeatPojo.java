/*
 * Plain data holder for a name, four string values and a list of SeatsColumn entries, each read
 * and written through a getter and setter pair. Implementing Serializable lets it go through Java
 * object serialization, which also needs SeatsColumn to be serializable.
 */
package com.pelriza.common;

import java.io.Serializable;
import java.util.ArrayList;

public class SeatPojo implements Serializable {
    String cname;
    String lsRowIndex,amount,threedamount,areacode;
    /**
     * Nothing initialises this list, so getSeats returns null until setSeats is called.
     */
    ArrayList<SeatsColumn> seats;

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it show up in this object.
     */
    public ArrayList<SeatsColumn> getSeats() {
        return seats;
    }
    public void setSeats(ArrayList<SeatsColumn> seats) {
        this.seats = seats;
    }


    public String getLsRowIndex() {
        return lsRowIndex;
    }

    public void setLsRowIndex(String lsRowIndex) {
        this.lsRowIndex = lsRowIndex;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getThreedamount() {
        return threedamount;
    }

    public void setThreedamount(String threedamount) {
        this.threedamount = threedamount;
    }

    public String getAreacode() {
        return areacode;
    }

    public void setAreacode(String areacode) {
        this.areacode = areacode;
    }
}
