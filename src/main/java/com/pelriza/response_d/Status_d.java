package com.pelriza.response_d;

/**
 * The backend's status pair {"StatusID", "StatusDescription"}: the "status" object of a response,
 * or the whole "d" of the responses that carry nothing else.
 */
public class Status_d {
    String StatusID, StatusDescription;

    public String getStatusID() {
        return StatusID;
    }

    public String getStatusDescription() {
        return StatusDescription;
    }
}
