// Part of the backend replacement (see CinemaBackend.java), NOT the real service: booking history, food for a booking, retrieve a booking.
package cinema;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static cinema.CinemaBackend.answer;
import static cinema.CinemaBackend.list;
import static cinema.CinemaBackend.map;
import static cinema.CinemaBackend.money;
import static cinema.CinemaBackend.num;
import static cinema.CinemaBackend.str;

final class History {
    private History() {
    }

    static void register(CinemaBackend b) {
        // seed bookings of the seed user (past, upcoming, one RESERVED to retrieve) join the booking flow's ones;
        // their show date is today + dayOffset (the show's, unless the booking has its own)
        for (Object o : list(b.seed().get("historyBookings"))) {
            Map<String, Object> booking = new LinkedHashMap<>(map(o));
            Object offset = booking.containsKey("dayOffset") ? booking.remove("dayOffset") : show(b, booking).get("dayOffset");
            booking.put("showDate", LocalDate.now().plusDays((long) num(offset)).toString());
            b.table("bookings").put(str(booking.get("lsTransId")), booking);
        }
        b.register("booking_his_service", req -> history(b, req));
        b.register("book_his_sms", req -> resend(b, req));
        b.register("FoodBeverage_Category_ByHistory", req -> foodMenu(b, req));
        b.register("histry_food_payment", req -> foodLock(b, req));
        b.register("retrive_payment", req -> retrieve(b, req));
        b.register("food_Conf", req -> foodConfirmation(b, req));
        b.onPaid("FB", t -> {
            Map<String, Object> booking = map(b.table("bookings").get(str(t.get("bookingTransId"))));
            List<Object> food = new ArrayList<>(list(booking.get("food")));
            food.addAll(list(t.get("food")));
            booking.put("food", food);
            booking.put("foodServiceCharge", money(num(booking.get("foodServiceCharge")) + num(t.get("foodServiceCharge"))));
        });
        b.onPaid("RET", t -> map(b.table("bookings").get(str(t.get("lsTransId")))).put("state", "BOOKED"));
    }

    // ------------------------------------------------------------------ booking history

    /** {lsUserId, lsType "N" upcoming / "Y" past} → THLIST of the user's paid bookings, by show time. */
    private static Object history(CinemaBackend b, Map<String, Object> req) {
        String userId = str(req.get("lsUserId"));
        boolean past = "Y".equals(str(req.get("lsType")));
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Object o : b.table("bookings").values()) {
            Map<String, Object> booking = map(o);
            if (userId.equals(str(booking.get("userId"))) && "BOOKED".equals(booking.get("state"))
                    && isPast(b, booking) == past) {
                mine.add(booking);
            }
        }
        Comparator<Map<String, Object>> byShow = Comparator.comparing(bk -> showTime(b, bk));
        mine.sort(past ? byShow.reversed() : byShow);
        if (mine.isEmpty()) return answer("0", "No bookings found.");

        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> booking : mine) {
            Map<String, Object> movie = movie(b, booking);
            LocalDateTime when = showTime(b, booking);
            double food = Booking.foodTotal(booking);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("lsBookingCharge", money(num(booking.get("bookingCharge"))));
            row.put("lsSeatNos", str(booking.get("seats")));
            row.put("lsFoodTotalAmount", amount(food == 0 ? 0 : food + num(booking.get("foodServiceCharge"))));
            row.put("lsFoodItems", Booking.foodItems(booking));
            row.put("lsFoodServiceCharge", amount(num(booking.get("foodServiceCharge"))));
            row.put("lsLanguage", str(movie.get("Movie_strLanguage")));
            row.put("lsMovieName", str(movie.get("Movie_strName")));
            row.put("lsNoofTickets", str(booking.get("ticketCount")));
            row.put("lsShowDay", String.valueOf(when.getDayOfMonth()));
            row.put("lsShowMonthYear", when.format(DateTimeFormatter.ofPattern("MMM yyyy", Locale.ENGLISH)));
            row.put("lsTicketCostPerTicket", money(num(booking.get("ticketPrice"))));
            row.put("lsTime", str(show(b, booking).get("Session_Time")));
            row.put("lsTotalAmount", money(Booking.total(booking)));
            row.put("lsTotalTicketCost", money(num(booking.get("ticketPrice")) * num(booking.get("ticketCount"))));
            row.put("lsTransactionId", str(booking.get("lsTransId")));
            row.put("lsSMSMailShowHide", past ? "1" : "0");
            row.put("lsBookingId", str(booking.get("lsBookingId")));
            row.put("lsVistaBookingId", str(booking.get("lsBookingId")));
            row.put("lsSessionId", str(booking.get("sessionId")));
            row.put("ls3DCharge", amount(threeD(booking)));
            row.put("lsCinemaName", str(cinema(b, booking).get("Cinema_strName")));
            rows.add(row);
        }
        Map<String, Object> d = answer("1", "OK");
        d.put("THLIST", rows);
        return d;
    }

    /** {lsTransId, lsType "M" mail / "S" SMS}: sends the ticket again, kept in the "outbox" table and the log. */
    private static Object resend(CinemaBackend b, Map<String, Object> req) {
        Map<String, Object> booking = map(b.table("bookings").get(str(req.get("lsTransId"))));
        String type = str(req.get("lsType"));
        if (!"BOOKED".equals(booking.get("state")) || !(type.equals("M") || type.equals("S"))) {
            return answer("0", "No booking found for this transaction.");
        }
        Map<String, Object> user = map(b.users().get(str(booking.get("userId"))));
        String to = type.equals("M") ? str(user.get("Email")) : str(booking.get("mobile"));
        LocalDateTime when = showTime(b, booking);
        String text = "Booking ID " + booking.get("lsBookingId") + ": " + movie(b, booking).get("Movie_strName") + ", "
                + cinema(b, booking).get("Cinema_strName") + ", " + when.format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH))
                + " " + show(b, booking).get("Session_Time") + ", seats " + booking.get("seats");
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("via", type.equals("M") ? "MAIL" : "SMS");
        message.put("to", to);
        message.put("text", text);
        b.table("outbox").put(b.newId("M"), message);
        System.out.println("[cinema-backend] " + message.get("via") + " to " + to + ": " + text);
        return answer("1", "OK");
    }

    // ------------------------------------------------------------------ food for a booking

    /** {lsCinemCode, lsTransId} → the food menu for an upcoming booking, every quantity 0. */
    private static Object foodMenu(CinemaBackend b, Map<String, Object> req) {
        Map<String, Object> booking = map(b.table("bookings").get(str(req.get("lsTransId"))));
        if (!"BOOKED".equals(booking.get("state")) || isPast(b, booking)) {
            return answer("0", "Food can be ordered only for an upcoming booking.");
        }
        Map<String, Object> d = answer("1", "OK");
        d.put("lsFbServiceChargeAmount", serviceCharge(b));
        d.put("FoodBeverage_Category_List", Booking.foodCategories(b, str(booking.get("cinemaId"))));
        return d;
    }

    /**
     * jsonForFoodLock {lsBookingId, lsSessionId, lsTransId, lsUserId, lsFbOrder "total~id|qty|cost|type~...",
     * lsServiceCharge, lsCinemaId, lsFbStatus} → opens the FB transaction, priced from the menu; PaymentFood's keys.
     */
    private static Object foodLock(CinemaBackend b, Map<String, Object> req) {
        String userId = str(req.get("lsUserId"));
        Map<String, Object> booking = map(b.table("bookings").get(str(req.get("lsTransId"))));
        if (!"BOOKED".equals(booking.get("state")) || isPast(b, booking) || !userId.equals(str(booking.get("userId")))) {
            return answer("0", "Food can be ordered only for an upcoming booking.");
        }
        List<Object> food = new ArrayList<>();
        double cost = 0;
        String[] parts = str(req.get("lsFbOrder")).split("~");
        for (int p = 1; p < parts.length; p++) {
            String[] f = parts[p].split("\\|");
            Map<String, Object> item = Booking.foodItem(b, f[0]);
            int qty = f.length > 1 && f[1].matches("\\d+") ? Integer.parseInt(f[1]) : 0;
            if (item == null || qty <= 0) return answer("0", "Please select Food");
            food.add(Booking.foodLine(f[0], item, qty));
            cost += qty * num(item.get("lsFoodCost"));
        }
        if (food.isEmpty()) return answer("0", "Please select Food");
        double charge = num(serviceCharge(b));
        Map<String, Object> t = b.newTransaction("FB", userId, cost + charge);
        t.put("bookingTransId", str(booking.get("lsTransId")));
        t.put("food", food);
        t.put("foodServiceCharge", money(charge));

        Map<String, Object> d = answer("1", "OK");
        d.put("BlinkCardDetails", Payments.blinkCardDetails(b, userId, cost + charge));
        d.put("lsVoucherImageUrl", "");
        d.put("lsFBTotalAmount", t.get("amount"));
        d.put("lsTransactionId", t.get("lsTransId"));
        putShow(b, booking, d);
        d.put("lsFBCost", money(cost));
        d.put("lsFBServiceCharge", money(charge));
        d.put("lsFBGST", "0");
        d.put("lsFBGSTText", "");
        d.put("PaymentCardDetails", Payments.paymentCards(b));
        return d;
    }

    /** GET ?TransID=, answered without the "d" wrapper: the paid food order, then (PageExpiry "Y") the app goes back to the history. */
    private static Object foodConfirmation(CinemaBackend b, Map<String, Object> req) {
        Map<String, Object> t = b.transaction(str(req.get("TransID")));
        Map<String, Object> status = new LinkedHashMap<>();
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("status", status);
        if (t == null || !"FB".equals(t.get("product")) || !"Y".equals(t.get("paid"))) {
            status.put("StatusID", "0");
            status.put("StatusDescription", "Your food order is not confirmed.");
            d.put("PageExpiry", "N");
            d.put("lsImageURl", "");
            return CinemaBackend.Reply.json(d);
        }
        Map<String, Object> booking = map(b.table("bookings").get(str(t.get("bookingTransId"))));
        Map<String, Object> ordered = new LinkedHashMap<>();
        ordered.put("food", t.get("food"));
        status.put("StatusID", "1");
        status.put("StatusDescription", "OK");
        d.put("PageExpiry", "Y");
        d.put("lsImageURl", str(movie(b, booking).get("imageUrl")));
        d.put("lsReturnMessage", "Your food order is confirmed.<br>Booking ID: " + booking.get("lsBookingId")
                + "<br>" + movie(b, booking).get("Movie_strName") + ", " + showTime(b, booking).format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH))
                + " " + show(b, booking).get("Session_Time") + "<br>" + Booking.foodItems(ordered).replace("|", "<br>")
                + "<br>Amount paid: &#8377;" + money(Booking.foodTotal(ordered) + num(t.get("foodServiceCharge"))));
        return CinemaBackend.Reply.json(d);
    }

    // ------------------------------------------------------------------ retrieve a booking

    /** jsonretrievebook {lsUSerID, lsCinemaId, lsBookingId, lsContactNo, lsType}: a RESERVED booking by its id and mobile. */
    private static Object retrieve(CinemaBackend b, Map<String, Object> req) {
        Map<String, Object> booking = null;
        for (Object o : b.table("bookings").values()) {
            Map<String, Object> bk = map(o);
            if ("RESERVED".equals(bk.get("state")) && str(req.get("lsBookingId")).equalsIgnoreCase(str(bk.get("lsBookingId")))
                    && str(req.get("lsContactNo")).equals(str(bk.get("mobile"))) && str(req.get("lsCinemaId")).equals(str(bk.get("cinemaId")))
                    && !isPast(b, bk)) {
                booking = bk;
            }
        }
        if (booking == null) return answer("0", "No reserved booking found for this Booking ID and mobile number.");
        // the RET payment is the booking's own transaction, so its confirmation (order_Conf) finds the booking
        String transId = str(booking.get("lsTransId"));
        double total = Booking.total(booking);
        String userId = str(req.get("lsUSerID")).isEmpty() ? str(booking.get("userId")) : str(req.get("lsUSerID"));
        Map<String, Object> t = b.transaction(transId);
        if (t == null) t = b.newTransaction(transId, "RET", userId, total);
        t.put("userId", userId); // the one who pays it now
        Map<String, Object> d = answer("1", "OK");
        putShow(b, booking, d);
        d.put("lsTicketCost", money(num(booking.get("ticketPrice")) * num(booking.get("ticketCount"))));
        d.put("lsBookingCharge", money(num(booking.get("bookingCharge"))));
        d.put("lsRetriveTransactionId", transId);
        d.put("lsTotalAmount", t.get("amount"));
        d.put("ls3DCharge", money(threeD(booking)));
        d.put("lsVoucherDisplay", "Y");
        d.put("lsVoucherAlertMessage", "");
        d.put("BlinkCardDetails", Payments.blinkCardDetails(b, userId, num(t.get("amount"))));
        double food = Booking.foodTotal(booking);
        d.put("lsFBCost", money(food));
        d.put("lsFBServiceCharge", money(food == 0 ? 0 : num(booking.get("foodServiceCharge"))));
        d.put("lsFBGST", "0");
        d.put("lsFBGSTText", "");
        d.put("PaymentCardDetails", Payments.paymentCards(b));
        return d;
    }

    // ------------------------------------------------------------------ the booking record

    /** The show's details PaymentFood and RetrievePayment print. */
    private static void putShow(CinemaBackend b, Map<String, Object> booking, Map<String, Object> d) {
        Map<String, Object> movie = movie(b, booking);
        d.put("lsImageUrl", str(movie.get("imageUrl")));
        d.put("lsMovieName", str(movie.get("Movie_strName")));
        d.put("lsLanguage", str(movie.get("Movie_strLanguage")));
        d.put("lsStrSensor", str(movie.get("Film_strCensor")));
        d.put("lsSessionDate", showTime(b, booking).format(DateTimeFormatter.ofPattern("EEE, dd MMM yyyy", Locale.ENGLISH)));
        d.put("lsSessionTime", str(show(b, booking).get("Session_Time")));
        d.put("lsSeatNos", str(booking.get("seats")));
        d.put("lsCinemaName", str(cinema(b, booking).get("Cinema_strName")));
        d.put("lsScreenName", str(show(b, booking).get("Screen_Name")));
        d.put("lsNoofTickets", str(booking.get("ticketCount")));
    }

    private static Map<String, Object> show(CinemaBackend b, Map<String, Object> booking) {
        Map<String, Object> show = Booking.show(b, str(booking.get("sessionId")));
        return show == null ? new LinkedHashMap<>() : show;
    }

    private static Map<String, Object> movie(CinemaBackend b, Map<String, Object> booking) {
        return Booking.byKey(b, "movies", "Movie_strId", str(booking.get("movieId")));
    }

    private static Map<String, Object> cinema(CinemaBackend b, Map<String, Object> booking) {
        return Booking.byKey(b, "cinemas", "Cinema_strID", str(booking.get("cinemaId")));
    }

    /** The booking's showDate at its show's Session_Time. */
    private static LocalDateTime showTime(CinemaBackend b, Map<String, Object> booking) {
        LocalTime time = LocalTime.parse(str(show(b, booking).get("Session_Time")).toUpperCase(Locale.ROOT),
                DateTimeFormatter.ofPattern("h:mm a", Locale.ENGLISH));
        return LocalDate.parse(str(booking.get("showDate"))).atTime(time);
    }

    private static boolean isPast(CinemaBackend b, Map<String, Object> booking) {
        return showTime(b, booking).isBefore(LocalDateTime.now());
    }

    private static double threeD(Map<String, Object> booking) {
        return num(booking.get("threeDPrice")) * num(booking.get("ticketCount"));
    }

    private static String serviceCharge(CinemaBackend b) {
        return money(num(map(b.seed().get("charges")).get("foodServiceCharge")));
    }

    /** An amount the history rows hide when it is "0". */
    private static String amount(double value) {
        return value == 0 ? "0" : money(value);
    }
}
