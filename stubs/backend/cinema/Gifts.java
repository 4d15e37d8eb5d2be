// Part of the backend replacement (see CinemaBackend.java), NOT the real service: gift vouchers, corporate and group requests.
package cinema;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static cinema.CinemaBackend.answer;
import static cinema.CinemaBackend.entry;
import static cinema.CinemaBackend.flat;
import static cinema.CinemaBackend.list;
import static cinema.CinemaBackend.map;
import static cinema.CinemaBackend.str;

/**
 * Gift It, the privy and corporate gift vouchers, group booking and corporate choice requests. The requests are kept
 * in table "requests" (id → the request with its "type"); a bought privy voucher becomes a "vouchers" entry
 * (code → {code, balance, description, payFor}, as seed.json's) that the voucher payments then take.
 */
final class Gifts {
    private Gifts() {
    }

    static void register(CinemaBackend b) {
        b.register("gift_it", req -> giftIt(b));
        b.register("Group_Booking_ByCinema", req -> images(b, req));
        b.register("gift_voucher_info", req -> voucherInfo(b, req));
        b.register("get_gift_voucher", req -> getGiftVoucher(b, req));
        b.register("movie_details_Groupbooking", req -> groupMovies(b, req));
        b.register("details_Groupbooking", req -> groupRequest(b, req));
        b.register("corprate_ch", req -> corporateChoice(b));
        b.register("corp_gift_req", req -> corporateEnquiry(b, req));
        b.register("voucher_Conf", req -> voucherConfirmation(b, req));
        b.onPaid("VOUCHER", t -> issueVoucher(b, t));
    }

    private static Map<String, Object> gift(CinemaBackend b) {
        return map(b.seed().get("gift"));
    }

    /** The denominations on sale (placeholder "0" first, as the spinner shows it). */
    private static List<Object> amounts(CinemaBackend b) {
        return list(gift(b).get("VoucherAmount"));
    }

    private static boolean onSale(CinemaBackend b) {
        return amounts(b).stream().anyMatch(a -> !"0".equals(str(map(a).get("lsVoucherAmountCode"))));
    }

    private static Map<String, Object> cinema(CinemaBackend b, Object cinemaId) {
        for (Object c : list(b.seed().get("cinemas"))) {
            if (str(map(c).get("Cinema_strID")).equals(str(cinemaId))) return map(c);
        }
        return null;
    }

    private static void newRequest(CinemaBackend b, String type, Map<String, Object> req) {
        Map<String, Object> r = new LinkedHashMap<>(req);
        String id = b.newId("R");
        r.put("id", id);
        r.put("type", type);
        b.table("requests").put(id, r);
    }

    /** The Gift It page; "0" while no denomination is on sale. */
    private static Object giftIt(CinemaBackend b) {
        if (!onSale(b)) return answer("0", "Gift vouchers are not on sale at the moment.");
        Map<String, Object> d = answer("1", "OK");
        for (String k : new String[] {"lsGiftItDescription", "lsGiftItContactDetails", "lsGiftItButtonText", "lsGiftItImageUrl"}) {
            d.put(k, str(gift(b).get(k)));
        }
        return d;
    }

    /** Backgrounds of GiftitNew (green corporate / red privy) and Group_fragment, for the chosen cinema. */
    private static Object images(CinemaBackend b, Map<String, Object> req) {
        if (cinema(b, req.get("lsCinemaId")) == null) return answer("0", "Please choose your cinema.");
        Map<String, Object> d = answer("1", "OK");
        d.put("lsImageUrl", str(map(b.seed().get("groupBooking")).get("lsImageUrl")));
        d.put("lsGreenImageUrl", str(gift(b).get("lsGreenImageUrl")));
        d.put("lsRedImageUrl", str(gift(b).get("lsRedImageUrl")));
        return d;
    }

    /** Denominations and notes for a privy voucher at the chosen cinema. */
    private static Object voucherInfo(CinemaBackend b, Map<String, Object> req) {
        if (cinema(b, req.get("lsCinemaId")) == null) return answer("0", "Please choose your cinema.");
        if (!onSale(b)) return answer("0", "Gift vouchers are not on sale at the moment.");
        Map<String, Object> d = answer("1", "OK");
        d.put("VoucherAmount", amounts(b));
        d.put("VoucherMessage", list(gift(b).get("VoucherMessage")));
        return d;
    }

    /** A privy voucher opens a VOUCHER payment; a corporate one is a request for the corporate team. */
    private static Object getGiftVoucher(CinemaBackend b, Map<String, Object> req) {
        Map<String, Object> user = map(b.users().get(str(req.get("lsUSerID"))));
        if (user.isEmpty()) return answer("0", "Please log in to continue.");
        if (cinema(b, req.get("lsCinemaId")) == null) return answer("0", "Please choose your cinema.");
        if ("Corporate Voucher".equals(str(req.get("lsVouchertype")))) {
            if (str(req.get("lsGiftType")).isBlank() || str(req.get("lsReason")).isBlank()) {
                return answer("0", "Please pick your gift mode and tell us your requirements.");
            }
            Map<String, Object> r = new LinkedHashMap<>(req);
            r.put("contact", user.get("UserName") + ", " + user.get("Mobile") + ", " + user.get("Email"));
            newRequest(b, "CORPORATE VOUCHER", r);
            return answer("1", "Thank you, " + user.get("UserName") + ". Our corporate team will contact you about your "
                    + req.get("lsGiftType") + " request.");
        }
        String amountCode = str(req.get("lsAmount"));
        Map<String, Object> note = entry(list(gift(b).get("VoucherMessage")), "lsVoucherMessageCode", req.get("lsMessage"));
        if (amountCode.equals("0") || entry(amounts(b), "lsVoucherAmountCode", amountCode).isEmpty()) {
            return answer("0", "Please pick your denomination.");
        }
        if (str(req.get("lsMessage")).equals("0") || note.isEmpty()) return answer("0", "Please pick your note.");
        if (str(req.get("lsSenderName")).isBlank() || str(req.get("lsSenderEmailId")).isBlank() || str(req.get("lsSenderMobileNo")).length() < 10) {
            return answer("0", "Please tell us who receives the voucher.");
        }
        double amount = CinemaBackend.num(amountCode);
        String userId = str(user.get("UserID"));
        Map<String, Object> t = b.newTransaction("VOUCHER", userId, amount);
        t.put("faceValue", CinemaBackend.money(amount));
        t.put("recipient", req.get("lsSenderName") + " (" + req.get("lsSenderEmailId") + ", " + req.get("lsSenderMobileNo") + ")");
        t.put("note", str(note.get("lsVoucherMessageName")));
        Map<String, Object> d = answer("1", "OK");
        d.put("BlinkCardDetails", Payments.blinkCardDetails(b, userId, amount));
        d.put("lsVoucherImageUrl", str(gift(b).get("lsVoucherImageUrl")));
        d.put("lsFBTotalAmount", t.get("amount"));
        d.put("lsTransactionId", t.get("lsTransId"));
        d.put("PaymentCardDetails", Payments.paymentCards(b));
        return d;
    }


    /** A paid privy voucher: a new code whose balance is the face value, kept in "vouchers" for the voucher payments. */
    private static void issueVoucher(CinemaBackend b, Map<String, Object> t) {
        String code = b.newId("GV");
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("code", code);
        v.put("balance", t.get("faceValue"));
        v.put("description", "Gift voucher worth \u20b9" + t.get("faceValue") + " applied.");
        v.put("payFor", new ArrayList<>(list(gift(b).get("payFor"))));
        b.table("vouchers").put(code, v);
        t.put("giftVoucherCode", code);
    }

    /** VOUCHER CONFIRMATION, GET ?TransID= → without the "d" wrapper: status, PageExpiry, vouchermessage (HTML). */
    private static Object voucherConfirmation(CinemaBackend b, Map<String, Object> req) {
        Map<String, Object> t = b.transaction(str(req.get("TransID")));
        Map<String, Object> d;
        if (t == null || !"VOUCHER".equals(t.get("product"))) {
            d = answer("0", "There is no such voucher purchase.");
        } else if (!"Y".equals(t.get("paid"))) {
            d = answer("0", "We have not received the payment for this voucher.");
        } else {
            d = answer("1", "OK");
            d.put("vouchermessage", "Your gift voucher <b>" + t.get("giftVoucherCode") + "</b> worth \u20b9" + t.get("faceValue")
                    + " is on its way to " + t.get("recipient") + " with the note \"" + t.get("note") + "\".");
        }
        d.put("PageExpiry", "N");
        return CinemaBackend.Reply.json(d);
    }

    /** The movies showing at the cinema, between the "0" placeholder and "000" (a movie of one's choice). */
    private static Object groupMovies(CinemaBackend b, Map<String, Object> req) {
        String cinemaId = str(req.get("lsCinemaId"));
        if (cinema(b, cinemaId) == null) return answer("0", "Please choose your cinema.");
        List<Object> movies = new ArrayList<>();
        movies.add(movie("0", "Select movie"));
        List<String> seen = new ArrayList<>();
        for (Object s : list(b.seed().get("shows"))) {
            String movieId = str(map(s).get("Movie_strId"));
            if (cinemaId.equals(str(map(s).get("Cinema_strID"))) && !seen.contains(movieId)) {
                seen.add(movieId);
                movies.add(movie(movieId, movieName(b, movieId)));
            }
        }
        movies.add(movie("000", "Other movie"));
        Map<String, Object> d = answer("1", "OK");
        d.put("MOVIEDETAILS", movies);
        return d;
    }

    private static Map<String, Object> movie(String id, String name) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("lsMovieId", id);
        m.put("lsMovieName", name);
        return m;
    }

    private static String movieName(CinemaBackend b, String movieId) {
        for (Object m : list(b.seed().get("movies"))) {
            if (movieId.equals(str(map(m).get("Movie_strId")))) return str(map(m).get("Movie_strName"));
        }
        return "";
    }

    /** A group booking request (B): at least minTickets tickets on a later day; one request per mobile, cinema and day. */
    private static Object groupRequest(CinemaBackend b, Map<String, Object> req) {
        String movie = str(req.get("lsMovie"));
        if (cinema(b, req.get("lsCinema")) == null) return flat("0", "Please choose your cinema.");
        if (movie.isEmpty() || movie.equals("0") || (movie.equals("000") && str(req.get("lsOtherMovies")).isBlank())) {
            return flat("0", "Please choose a movie.");
        }
        long min = (long) CinemaBackend.num(map(b.seed().get("groupBooking")).get("minTickets"));
        if (CinemaBackend.num(req.get("lsMintickets")) < min) return flat("0", "A group booking is for " + min + " tickets or more.");
        LocalDate date;
        try {
            date = LocalDate.parse(str(req.get("lsDate")), DateTimeFormatter.ofPattern("d/M/yyyy"));
        } catch (DateTimeParseException e) {
            return flat("0", "Please choose a date.");
        }
        if (!date.isAfter(LocalDate.now())) return flat("0", "Please choose a date after today.");
        for (Object r : b.table("requests").values()) {
            Map<String, Object> old = map(r);
            if ("GROUP".equals(old.get("type")) && str(old.get("lsMobileNo")).equals(str(req.get("lsMobileNo")))
                    && str(old.get("lsCinema")).equals(str(req.get("lsCinema")))
                    && LocalDate.parse(str(old.get("lsDate")), DateTimeFormatter.ofPattern("d/M/yyyy")).equals(date)) {
                return flat("0", "You have already sent a request for this day. Our team will call you shortly.");
            }
        }
        newRequest(b, "GROUP", req);
        return flat("1", "Your request has been received.");
    }

    /** The corporate choice page; form flag "N" means the phone number is the way in. */
    private static Object corporateChoice(CinemaBackend b) {
        Map<String, Object> d = answer("1", "OK");
        Map<String, Object> corporate = map(b.seed().get("corporate"));
        for (String k : new String[] {"lsCorporateImageURl", "lsCorporatePhoneNo", "lsCorporateFormFlag", "lsCorporateButtonText"}) {
            d.put(k, str(corporate.get(k)));
        }
        return d;
    }

    /** The corporate enquiry form (B). */
    private static Object corporateEnquiry(CinemaBackend b, Map<String, Object> req) {
        for (String k : new String[] {"lsName", "emailId", "lsMobileNo", "lsRequirements"}) {
            if (str(req.get(k)).isBlank()) return flat("0", "Please fill in your name, mobile, email and requirements.");
        }
        newRequest(b, "CORPORATE", req);
        return flat("1", "Your query has been received.");
    }
}
