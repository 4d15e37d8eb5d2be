/*
 * Serializable holder for one seat: its name, status and id, all kept as strings, so a seat can be
 * placed in an Intent or Bundle.
 */
package com.pelriza.common;

import java.io.Serializable;

public class SeatsColumn implements Serializable {
    String seatname, status, seatid;

    public String getSeatname() {
        return seatname;
    }

    public void setSeatname(String seatname) {
        this.seatname = seatname;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSeatid() {
        return seatid;
    }

    public void setSeatid(String seatid) {
        this.seatid = seatid;
    }
}
