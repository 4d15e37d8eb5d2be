// Part of the backend replacement (see CinemaBackend.java), NOT the real service: show times, seats, food and booking confirmation.
package cinema;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static cinema.CinemaBackend.answer;
import static cinema.CinemaBackend.list;
import static cinema.CinemaBackend.map;
import static cinema.CinemaBackend.money;
import static cinema.CinemaBackend.num;
import static cinema.CinemaBackend.str;

/**
 * Shows come from seed "shows" (date = today + dayOffset), seats from seed "seatLayouts" (seed soldSeats, and the
 * seats of bookings LOCKED (until they lapse) / BOOKED / RESERVED for the session are taken). Table "bookings" (lsTransId → record)
 * is made by book_seat_new; food_block opens the TICKET transaction under the same id.
 */
final class Booking {
    private Booking() {
    }

    /** Days the date strip offers, from today. */
    static final int DAYS = 7;

    static void register(CinemaBackend b) {
        b.register("spinner_service", req -> movies(b, req));
        b.register("date_service", req -> dates(b, req));
        b.register("quickSchedule_service_new", req -> schedule(b, req));
        b.register("seatselection_new", req -> seatLayout(b, req));
        b.register("book_seat_new", req -> lockSeats(b, req));
        b.register("food_beverages", req -> food(b, req));
        b.register("food_block", req -> blockFood(b, req));
        b.register("cancel_ordr", req -> cancel(b, req));
        b.register("order_Conf", req -> confirmation(b, req));
        b.onPaid("TICKET", t -> {
            Map<String, Object> booking = map(b.table("bookings").get(str(t.get("lsTransId"))));
            booking.put("state", "BOOKED");
            booking.put("paidBy", t.get("paidBy"));
        });
    }

    // ------------------------------------------------------------------ seed look-ups

    static List<Map<String, Object>> shows(CinemaBackend b, String cinemaId, String movieId) {
        List<Map<String, Object>> shows = new ArrayList<>();
        for (Object o : list(b.seed().get("shows"))) {
            Map<String, Object> s = map(o);
            if (str(s.get("Cinema_strID")).equals(cinemaId) && (movieId == null || str(s.get("Movie_strId")).equals(movieId))) shows.add(s);
        }
        return shows;
    }

    static Map<String, Object> show(CinemaBackend b, String sessionId) {
        for (Object o : list(b.seed().get("shows"))) {
            if (str(map(o).get("Session_Id")).equals(sessionId)) return map(o);
        }
        return null;
    }

    static Map<String, Object> byKey(CinemaBackend b, String seedKey, String key, String value) {
        return CinemaBackend.entry(list(b.seed().get(seedKey)), key, value);
    }

    static LocalDate showDate(Map<String, Object> show) {
        return LocalDate.now().plusDays((long) num(show.get("dayOffset")));
    }

    // ------------------------------------------------------------------ QuickBook

    /** {lsCinemaId, lsMovieId} → MovieInfoListByCinema[] of the movies shown here, the asked one first. */
    private static Object movies(CinemaBackend b, Map<String, Object> req) {
        List<Object> list = new ArrayList<>();
        Set<String> shown = new HashSet<>();
        for (Map<String, Object> s : shows(b, str(req.get("lsCinemaId")), null)) shown.add(str(s.get("Movie_strId")));
        for (Object o : list(b.seed().get("movies"))) {
            Map<String, Object> m = map(o);
            if (!shown.contains(str(m.get("Movie_strId")))) continue;
            Map<String, Object> item = new LinkedHashMap<>();
            for (String k : new String[] {"Movie_strName", "Movie_strLanguage", "Film_strCensor", "Movie_strId", "FilmCat_strName"}) {
                item.put(k, str(m.get(k)));
            }
            if (str(m.get("Movie_strId")).equals(str(req.get("lsMovieId")))) list.add(0, item);
            else list.add(item);
        }
        if (list.isEmpty()) return answer("0", "No movies are showing at this cinema.");
        Map<String, Object> d = answer("1", "OK");
        d.put("MovieInfoListByCinema", list);
        return d;
    }

    /** {lsCinemaId, lsMovieId} → MovieShowDates[] for the next DAYS days, StatusFlag "1" on days with shows. */
    private static Object dates(CinemaBackend b, Map<String, Object> req) {
        Set<LocalDate> showDays = new HashSet<>();
        for (Map<String, Object> s : shows(b, str(req.get("lsCinemaId")), str(req.get("lsMovieId")))) showDays.add(showDate(s));
        if (showDays.isEmpty()) return answer("0", "No shows for this movie.");
        List<Object> dates = new ArrayList<>();
        for (int i = 0; i < DAYS; i++) {
            LocalDate day = LocalDate.now().plusDays(i);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("DisplayMonth", day.format(DateTimeFormatter.ofPattern("MMM", Locale.ENGLISH)));
            d.put("DisplayDay", day.format(DateTimeFormatter.ofPattern("dd")));
            d.put("DisplayDayName", day.format(DateTimeFormatter.ofPattern("EEE", Locale.ENGLISH)));
            d.put("PassingDate", day.toString());
            d.put("DisplayYear", String.valueOf(day.getYear()));
            d.put("StatusFlag", showDays.contains(day) ? "1" : "0");
            dates.add(d);
        }
        Map<String, Object> d = answer("1", "OK");
        d.put("MovieShowDates", dates);
        return d;
    }

    /** {lsCinemaId, lsMovieId, lsDate, lnTicketCount} → Schedule_Details[] by experience and screen, or "No data found". */
    private static Object schedule(CinemaBackend b, Map<String, Object> req) {
        int count = (int) num(req.get("lnTicketCount"));
        Map<String, Map<String, List<Object>>> byExp = new LinkedHashMap<>();
        for (Map<String, Object> s : shows(b, str(req.get("lsCinemaId")), str(req.get("lsMovieId")))) {
            if (!showDate(s).toString().equals(str(req.get("lsDate")))) continue;
            Map<String, Object> layout = layout(b, s);
            int free = 0, all = 0;
            Set<String> taken = takenSeats(b, s, layout);
            for (Object a : list(layout.get("areas"))) {
                for (Object row : list(map(a).get("rows"))) {
                    for (int n = 1; n <= num(layout.get("seatsPerRow")); n++, all++) {
                        if (!taken.contains(str(row) + n)) free++;
                    }
                }
            }
            Map<String, Object> time = new LinkedHashMap<>();
            time.put("Session_Id", str(s.get("Session_Id")));
            time.put("Session_Time", str(s.get("Session_Time")));
            time.put("Available_Seat", String.valueOf(free));
            time.put("Session_Seat_Mode", free < Math.max(1, count) ? "SO" : free * 4 < all ? "FF" : "AV");
            time.put("Cinema_ExperienceURL", "");
            time.put("Cinema_Type", str(s.get("Cinema_Type")));
            time.put("Cinema_Effect", str(s.get("Cinema_Effect")));
            time.put("Session_StrMessageInfo", str(s.get("Session_StrMessageInfo")));
            byExp.computeIfAbsent(str(s.get("Experience_name")), k -> new LinkedHashMap<>())
                    .computeIfAbsent(str(s.get("Screen_Name")), k -> new ArrayList<>()).add(time);
        }
        if (byExp.isEmpty()) return answer("0", "No data found");
        List<Object> details = new ArrayList<>();
        byExp.forEach((exp, screens) -> {
            List<Object> screenList = new ArrayList<>();
            screens.forEach((screen, times) -> {
                Map<String, Object> sc = new LinkedHashMap<>();
                sc.put("Screen_Name", screen);
                sc.put("SessionTimeByScr", times);
                screenList.add(sc);
            });
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("Experience_name", exp);
            e.put("Screen_Name_ByExp", screenList);
            details.add(e);
        });
        Map<String, Object> d = answer("1", "OK");
        d.put("Schedule_Details", details);
        return d;
    }

    // ------------------------------------------------------------------ seats

    static Map<String, Object> layout(CinemaBackend b, Map<String, Object> show) {
        return byKey(b, "seatLayouts", "layoutId", str(show.get("layoutId")));
    }

    /** Seat names ("A3") not free for the show: sold in the seed, or held by a live booking of the session. */
    static Set<String> takenSeats(CinemaBackend b, Map<String, Object> show, Map<String, Object> layout) {
        Set<String> taken = new HashSet<>();
        for (Object seat : list(layout.get("soldSeats"))) taken.add(str(seat));
        for (Object o : b.table("bookings").values()) {
            Map<String, Object> bk = map(o);
            if (str(bk.get("sessionId")).equals(str(show.get("Session_Id"))) && !lapsed(b, bk) && !"CANCELLED".equals(bk.get("state"))) {
                for (String seat : str(bk.get("seats")).split(",")) taken.add(seat);
            }
        }
        return taken;
    }

    /** How long seats stay LOCKED unpaid: the app's session (BaseActivity1's 6-minute countdown). */
    static final long LOCK_MILLIS = 6 * 60 * 1000;

    /** A LOCKED booking left unpaid past LOCK_MILLIS is cancelled (its seats freed); true when it was. */
    static boolean lapsed(CinemaBackend b, Map<String, Object> bk) {
        if (!"LOCKED".equals(bk.get("state")) || System.currentTimeMillis() - (long) num(bk.get("lockedAt")) < LOCK_MILLIS) return false;
        free(b, bk);
        return true;
    }

    /** The held seats are freed and the transaction can no longer be paid. */
    private static void free(CinemaBackend b, Map<String, Object> bk) {
        bk.put("state", "CANCELLED");
        b.table("transactions").remove(str(bk.get("lsTransId")));
    }

    /** The 3D price per ticket of an area at this show ("0" unless the show is 3D). */
    static String threeD(Map<String, Object> show, Map<String, Object> area) {
        return str(show.get("Cinema_Type")).contains("3D") ? str(area.get("ls3DAmount")) : "0";
    }

    /** {lsCinemaId, lsQuantity, lsSessionId} → AreaSeatsDetails[] with a new transaction id; "2" when too few seats are left. */
    private static Object seatLayout(CinemaBackend b, Map<String, Object> req) {
        Map<String, Object> show = show(b, str(req.get("lsSessionId")));
        if (show == null || !str(show.get("Cinema_strID")).equals(str(req.get("lsCinemaId")))) return answer("0", "Show not found.");
        Map<String, Object> layout = layout(b, show);
        Set<String> taken = takenSeats(b, show, layout);
        String transId = b.newId("T");
        List<Object> gaps = list(layout.get("gapAfter"));
        int free = 0;
        List<Object> areas = new ArrayList<>();
        for (Object a : list(layout.get("areas"))) {
            Map<String, Object> area = map(a);
            Map<String, Object> amount = new LinkedHashMap<>();
            amount.put("lsAmount", str(area.get("lsAmount")));
            amount.put("ls3DAmount", threeD(show, area));
            amount.put("lsAreaName", str(area.get("lsAreaName")));
            amount.put("lsAreaCode", str(area.get("lsAreaCode")));
            amount.put("lsTransactionId", transId);
            List<Object> rows = new ArrayList<>();
            for (Object r : list(area.get("rows"))) {
                List<Object> cols = new ArrayList<>();
                for (int n = 1; n <= num(layout.get("seatsPerRow")); n++) {
                    String name = str(r) + n;
                    free += taken.contains(name) ? 0 : 1;
                    cols.add(seat(name, taken.contains(name) ? "SO" : "AV", str(r) + "|" + n + "|"));
                    if (gaps.contains((long) n)) cols.add(seat("", "SP", ""));
                }
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("lsRowName", str(r));
                row.put("Seatlayout_ColumnCollection", cols);
                rows.add(row);
            }
            Map<String, Object> details = new LinkedHashMap<>();
            details.put("AreaCode_Amount", amount);
            details.put("Seatlayout_RowCollection", rows);
            areas.add(details);
        }
        if (free < num(req.get("lsQuantity"))) return answer("2", "Sorry, only " + free + " seats are left for this show.");
        Map<String, Object> d = answer("1", "OK");
        d.put("AreaSeatsDetails", areas);
        return d;
    }

    private static Map<String, Object> seat(String name, String status, String parsingValue) {
        Map<String, Object> seat = new LinkedHashMap<>();
        seat.put("lsSeatName", name);
        seat.put("lsSeatStatus", status);
        seat.put("lsParsingValue", parsingValue);
        return seat;
    }

    /** {lsCinemaId, lsTrnsId, lsSessionId, strSelectedSeats ("A|3|A|4|"), lsQuantity, lsUserId, lsType, lsAreaCode} → lock. */
    private static Object lockSeats(CinemaBackend b, Map<String, Object> req) {
        String transId = str(req.get("lsTrnsId"));
        Map<String, Object> show = show(b, str(req.get("lsSessionId")));
        Map<String, Object> user = map(b.users().get(str(req.get("lsUserId"))));
        if (show == null || user.isEmpty() || transId.isEmpty() || b.table("bookings").containsKey(transId)) {
            return answer("0", "Your session has expired. Please try again.");
        }
        Map<String, Object> layout = layout(b, show);
        Map<String, Object> area = new LinkedHashMap<>();
        for (Object a : list(layout.get("areas"))) {
            if (str(map(a).get("lsAreaCode")).equals(str(req.get("lsAreaCode")))) area = map(a);
        }
        String[] parts = str(req.get("strSelectedSeats")).split("\\|");
        Set<String> taken = takenSeats(b, show, layout);
        List<String> seats = new ArrayList<>();
        for (int i = 0; i + 1 < parts.length; i += 2) {
            int n = (int) num(parts[i + 1]);
            String name = parts[i] + n;
            if (!list(area.get("rows")).contains(parts[i]) || n < 1 || n > num(layout.get("seatsPerRow"))
                    || taken.contains(name) || seats.contains(name)) {
                return answer("0", "Sorry, seat " + name + " is no longer available.");
            }
            seats.add(name);
        }
        int count = (int) num(req.get("lsQuantity"));
        if (seats.isEmpty() || seats.size() != count) return answer("0", "Please select " + count + " seats.");

        Map<String, Object> charges = map(b.seed().get("charges"));
        Map<String, Object> bk = new LinkedHashMap<>();
        bk.put("lsTransId", transId);
        bk.put("lsBookingId", b.newId("BK"));
        bk.put("userId", str(user.get("UserID")));
        bk.put("mobile", str(user.get("Mobile")));
        bk.put("cinemaId", str(show.get("Cinema_strID")));
        bk.put("sessionId", str(show.get("Session_Id")));
        bk.put("movieId", str(show.get("Movie_strId")));
        bk.put("showDate", showDate(show).toString());
        bk.put("areaCode", str(area.get("lsAreaCode")));
        bk.put("seats", String.join(",", seats));
        bk.put("ticketCount", String.valueOf(count));
        bk.put("ticketPrice", money(num(area.get("lsAmount"))));
        bk.put("threeDPrice", money(num(threeD(show, area))));
        bk.put("bookingCharge", money(count * num(charges.get("bookingChargePerTicket"))));
        bk.put("food", new ArrayList<>());
        bk.put("foodServiceCharge", money(0));
        bk.put("state", "LOCKED");
        bk.put("lockedAt", String.valueOf(System.currentTimeMillis()));
        b.table("bookings").put(transId, bk);

        Map<String, Object> d = answer("1", "OK");
        d.put("lsBookingInfoid", bk.get("lsBookingId"));
        d.put("lsServiceCharge", money(num(charges.get("foodServiceCharge"))));
        d.put("lsSeatNumbers", bk.get("seats"));
        return d;
    }

    // ------------------------------------------------------------------ food

    /** {lsCinemCode} → FoodBeverage_Category_List[] from seed "food", nothing chosen yet. */
    private static Object food(CinemaBackend b, Map<String, Object> req) {
        Map<String, Object> d = answer("1", "OK");
        d.put("FoodBeverage_Category_List", foodCategories(b, str(req.get("lsCinemCode"))));
        return d;
    }

    /** The menu of seed "food" as the food screens read it, every quantity 0 (also FoodActivity1's, in History). */
    static List<Object> foodCategories(CinemaBackend b, String cinemaCode) {
        List<Object> categories = new ArrayList<>();
        for (Object o : list(b.seed().get("food"))) {
            Map<String, Object> c = map(o);
            List<Object> items = new ArrayList<>();
            for (Object i : list(c.get("FoodBeverage_Details_List"))) {
                Map<String, Object> item = new LinkedHashMap<>(map(i));
                item.put("lsQuantity", "0");
                item.put("lsCinemCode", cinemaCode);
                item.put("lsFbCategoryId", str(c.get("lsCategoryId")));
                item.put("lsFbCategoryName", str(c.get("lsCategoryName")));
                items.add(item);
            }
            Map<String, Object> category = new LinkedHashMap<>(c);
            category.put("lsQuantity", "0");
            category.put("FoodBeverage_Details_List", items);
            categories.add(category);
        }
        return categories;
    }

    static Map<String, Object> foodItem(CinemaBackend b, String fbId) {
        for (Object c : list(b.seed().get("food"))) {
            for (Object i : list(map(c).get("FoodBeverage_Details_List"))) {
                if (str(map(i).get("lsFbId")).equals(fbId)) return map(i);
            }
        }
        return null;
    }

    /** A booking's food line {lsFbId, lsFoodName (the name after its "~"), qty, lsFoodCost} for a menu item. */
    static Map<String, Object> foodLine(String fbId, Map<String, Object> item, long qty) {
        Map<String, Object> line = new LinkedHashMap<>();
        line.put("lsFbId", fbId);
        String name = str(item.get("lsFoodName"));
        line.put("lsFoodName", name.substring(name.indexOf('~') + 1));
        line.put("qty", String.valueOf(qty));
        line.put("lsFoodCost", money(num(item.get("lsFoodCost"))));
        return line;
    }

    /** The booking's food as "name-qty-price|...", or "N/A". */
    static String foodItems(Map<String, Object> booking) {
        List<String> items = new ArrayList<>();
        for (Object f : list(booking.get("food"))) {
            Map<String, Object> line = map(f);
            items.add(str(line.get("lsFoodName")) + "-" + str(line.get("qty")) + "-" + money(num(line.get("qty")) * num(line.get("lsFoodCost"))));
        }
        return items.isEmpty() ? "N/A" : String.join("|", items);
    }

    static double foodTotal(Map<String, Object> booking) {
        double total = 0;
        for (Object f : list(booking.get("food"))) total += num(map(f).get("qty")) * num(map(f).get("lsFoodCost"));
        return total;
    }

    /** The booking's whole price: tickets, 3D, booking charge, food and its service charge. */
    static double total(Map<String, Object> booking) {
        return num(booking.get("ticketCount")) * (num(booking.get("ticketPrice")) + num(booking.get("threeDPrice")))
                + num(booking.get("bookingCharge")) + foodTotal(booking) + num(booking.get("foodServiceCharge"));
    }

    /** {lsBookingId, lsSessionId, lsTransId, lsUserId, lsFbOrder ("total~fbId|qty|cost|type~..."), ..., lsFbStatus} → TICKET transaction. */
    private static Object blockFood(CinemaBackend b, Map<String, Object> req) {
        String transId = str(req.get("lsTransId"));
        Map<String, Object> bk = map(b.table("bookings").get(transId));
        if (!"LOCKED".equals(bk.get("state")) || !str(bk.get("userId")).equals(str(req.get("lsUserId")))
                || !str(bk.get("lsBookingId")).equals(str(req.get("lsBookingId")))) {
            return answer("0", "Your session has expired. Please try again.");
        }
        List<Object> food = new ArrayList<>();
        if ("Y".equals(req.get("lsFbStatus"))) {
            String[] order = str(req.get("lsFbOrder")).split("~");
            for (int i = 1; i < order.length; i++) {
                String[] f = order[i].split("\\|");
                Map<String, Object> item = foodItem(b, f[0]);
                if (item == null || f.length < 2 || num(f[1]) < 1) return answer("0", "This food item is not available.");
                food.add(foodLine(f[0], item, (long) num(f[1])));
            }
        }
        bk.put("food", food);
        double serviceCharge = food.isEmpty() ? 0 : num(map(b.seed().get("charges")).get("foodServiceCharge"));
        bk.put("foodServiceCharge", money(serviceCharge));

        Map<String, Object> t = b.transaction(transId);
        if (t == null) t = b.newTransaction(transId, "TICKET", str(bk.get("userId")), 0); // the seat layout's id
        t.remove("voucherCode");
        t.remove("voucherUsed");
        t.put("amount", money(total(bk)));

        Map<String, Object> d = answer("1", "OK");
        d.put("lsTotalAmount", t.get("amount"));
        d.put("lsFBCost", money(foodTotal(bk)));
        d.put("lsFBServiceCharge", money(serviceCharge));
        d.put("BlinkCardDetails", Payments.blinkCardDetails(b, str(bk.get("userId")), num(t.get("amount"))));
        d.put("PaymentCardDetails", Payments.paymentCards(b));
        return d;
    }

    /** {lsCinemaId, lsVistaTrans} → the held seats are freed and the transaction can no longer be paid. */
    private static Object cancel(CinemaBackend b, Map<String, Object> req) {
        String transId = str(req.get("lsVistaTrans"));
        Map<String, Object> bk = map(b.table("bookings").get(transId));
        if (!"LOCKED".equals(bk.get("state"))) return answer("0", "This transaction can not be cancelled.");
        free(b, bk);
        return answer("1", "OK");
    }

    // ------------------------------------------------------------------ e-ticket

    /** GET ?TransID=... → the e-ticket, without the "d" wrapper, of a BOOKED booking, else StatusID "0". */
    private static Object confirmation(CinemaBackend b, Map<String, Object> req) {
        Map<String, Object> bk = map(b.table("bookings").get(str(req.get("TransID"))));
        Map<String, Object> show = show(b, str(bk.get("sessionId")));
        Map<String, Object> movie = byKey(b, "movies", "Movie_strId", str(bk.get("movieId")));
        Map<String, Object> d = answer("BOOKED".equals(bk.get("state")) ? "1" : "0",
                "BOOKED".equals(bk.get("state")) ? "OK" : "Your booking is not confirmed.");
        d.put("str_lsImageURl", str(movie.get("imageUrl")));
        if (!"BOOKED".equals(bk.get("state")) || show == null) return CinemaBackend.Reply.json(d);

        Map<String, Object> area = new LinkedHashMap<>();
        for (Object a : list(layout(b, show).get("areas"))) {
            if (str(map(a).get("lsAreaCode")).equals(str(bk.get("areaCode")))) area = map(a);
        }
        double count = num(bk.get("ticketCount"));
        double tickets = count * num(bk.get("ticketPrice"));
        double threeD = count * num(bk.get("threeDPrice"));
        double foodTotal = foodTotal(bk) + num(bk.get("foodServiceCharge"));
        d.put("Str_CinemaName", str(byKey(b, "cinemas", "Cinema_strID", str(bk.get("cinemaId"))).get("Cinema_strName")));
        d.put("Str_ScreenName", str(show.get("Screen_Name")));
        d.put("Str_BookingId", str(bk.get("lsBookingId")));
        d.put("Str_Movie_Name", str(movie.get("Movie_strName")));
        d.put("Str_Sensor", str(movie.get("Film_strCensor")));
        d.put("Str_SeatNos", str(area.get("lsAreaName")) + "-" + str(bk.get("seats")));
        d.put("Str_Day_Date_Month", LocalDate.parse(str(bk.get("showDate"))).format(DateTimeFormatter.ofPattern("EEE, dd MMM yyyy", Locale.ENGLISH)));
        d.put("Str_ShowTime", str(show.get("Session_Time")));
        d.put("Str_SubNoOfTickets", str(bk.get("ticketCount")));
        d.put("Str_SubTicketCharge", money(tickets));
        d.put("Str_SubBookingCharge", str(bk.get("bookingCharge")));
        d.put("Str_Sub3DCharge", money(threeD));
        d.put("Str_SubTicketAmount", money(tickets + threeD + num(bk.get("bookingCharge"))));
        d.put("Str_SubFoodItems", foodItems(bk));
        d.put("Str_SubFoodServiceCharge", str(bk.get("foodServiceCharge")));
        d.put("Str_SubFoodTotalAmount", money(foodTotal));
        d.put("Str_SubFoodGST", money(0));
        d.put("Str_SubFoodGSTText", "");
        d.put("Str_SubTotalAmount", money(total(bk)));
        d.put("Str_SubTicketChargeDescription", "Ticket charge (" + (long) count + " x " + str(bk.get("ticketPrice")) + ")");
        d.put("Str_SubBookingChargeDescription", "Booking charge (" + (long) count + " x " + money(num(bk.get("bookingCharge")) / count) + ")");
        d.put("Str_Sub3DChargeDescription", "3D glasses (" + (long) count + " x " + str(bk.get("threeDPrice")) + ")");
        d.put("qrCodeUrl", "https://images.cinema-app.example/qr/" + str(bk.get("lsBookingId")) + ".png");
        d.put("str_lsTermsandCondition", str(map(b.seed().get("charges")).get("ticketTerms")));
        return CinemaBackend.Reply.json(d);
    }
}
