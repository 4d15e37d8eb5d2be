package com.pelriza.main;


import com.pelriza.common.Alldetails;
import com.pelriza.common.App_Constants;
import com.pelriza.common.Utils;
import com.pelriza.webservice.AppHttpRequest;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** The booking state the ticket screens hand on (Alldetails, login prefs), for tests that start mid-way. */
final class TicketRun {
    private TicketRun() {
    }

    /**
     * Base address of the booking calls below; each call's name is appended to it.
     */
    static final String URL = "http://127.0.0.1:18080/Dataservicejson.asmx/";

    /** Demo User (1001) logged in at cinema 101, and the show 10104 (IMAX 3D, 1:00 PM) picked for count tickets. */
    static void pickShow(int count) {
        Utils.APP_CONTEXT = RuntimeEnvironment.getApplication();
        Utils.setCINE_ID("101");
        Utils.saveLoginPref(true, "1001", "Demo User", "9876543210", "demo@cinema-app.example", "");
        App_Constants.QBOK_DATE = null;
        Alldetails.setMovieId("HO00002");
        Alldetails.setMovie_name("Orbit Nine  [English]  [U]");
        Alldetails.setMov_Date("10/Dec/2026");
        Alldetails.setTime("1:00 PM");
        Alldetails.setScreen("IMAX");
        Alldetails.setExp("IMAX");
        Alldetails.setSession("10104");
        // The count goes in as text, so 2 becomes "2".
        Alldetails.setTicket_Cnt(String.valueOf(count));
    }

    /** Locks the ELITE seats "A|1|A|2|..." as SeatLayout does; returns the transaction id. */
    static String lockSeats(int count, String seats) throws Exception {
        pickShow(count);
        JSONObject layout = new JSONObject(AppHttpRequest.postData(URL + "seatselection_new",
                "{\"lsCinemaId\":\"101\",\"lsQuantity\":\"" + count + "\",\"lsSessionId\":\"10104\"}")).getJSONObject("d");
        // The transaction id comes from the first area only; book_seat_new below must get this
        // same id.
        String transId = layout.getJSONArray("AreaSeatsDetails").getJSONObject(0).getJSONObject("AreaCode_Amount").getString("lsTransactionId");
        // Session and quantity must match those sent to seatselection_new. Seats look like
        // "A|1|A|2" for count 2.
        JSONObject lock = new JSONObject(AppHttpRequest.postData(URL + "book_seat_new", "{\"lsCinemaId\":\"101\",\"lsTrnsId\":\"" + transId
                + "\",\"lsSessionId\":\"10104\",\"strSelectedSeats\":\"" + seats + "\",\"lsQuantity\":\"" + count
                + "\",\"lsUserId\":\"1001\",\"lsType\":\"6\",\"lsAreaCode\":\"0000000001\"}")).getJSONObject("d");
        // Stored only after both calls have parsed, so a failing call changes nothing beyond
        // pickShow's values.
        Alldetails.setTransaction_ID(transId);
        Alldetails.setBooking_ID(lock.getString("lsBookingInfoid"));
        Alldetails.setService_Crg(lock.getString("lsServiceCharge"));
        Alldetails.setSeatNo(lock.getString("lsSeatNumbers"));
        return transId;
    }

    /** Locks the seats and blocks the order without food as FoodActivity does; returns the food_block answer ("resp"). */
    static String blockOrder(int count, String seats) throws Exception {
        // Must run first: the block request reads the booking id that lockSeats stored in
        // Alldetails.
        String transId = lockSeats(count, seats);
        // An empty lsFbOrder with lsFbStatus "N" is the order without food.
        return AppHttpRequest.postData(URL + "food_block", "{\"lsBookingId\":\"" + Alldetails.getBooking_ID() + "\",\"lsSessionId\":\"10104\",\"lsTransId\":\""
                + transId + "\",\"lsUserId\":\"1001\",\"lsFbOrder\":\"\",\"lsServiceCharge\":\"10.00\",\"lsCinemaId\":\"101\",\"lsFbStatus\":\"N\"}");
    }
}
