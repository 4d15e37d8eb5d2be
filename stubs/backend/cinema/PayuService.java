// STAND-IN for PayU's merchant web service (part of the backend replacement, NOT PayU): PayU is a billing service that can't
// be had here. It answers the two commands the PayU SDK sends from the net banking and saved card screens, as the SDK parses them.
// PayuRoute brings the SDK's fixed address (https://info.payu.in/merchant/postservice.php?form=2) here.
package cinema;

import java.time.YearMonth;
import java.util.LinkedHashMap;
import java.util.Map;

import static cinema.CinemaBackend.map;
import static cinema.CinemaBackend.num;
import static cinema.CinemaBackend.str;

/**
 * POST /merchant/postservice.php, a form {key, command, var1 (user credentials "key:email"), var2 (card token), hash}, the
 * hash being sha512(key|command|var1|salt) as PayuBizGetHashes made it:
 * payment_related_details_for_mobile_sdk → ibiboCodes.netbanking (seed payu.netbanking) and userCards.user_cards of var1;
 * delete_user_card → status 1 when var1's card var2 is removed. Table "payuCards": user credentials → card token → card,
 * stored by the PayU page stand-in (Payments) from a card post with store_card 1.
 */
final class PayuService {
    private PayuService() {
    }

    static final String PATH = "/merchant/postservice.php";

    static void register(CinemaBackend b) {
        b.register(PATH, form -> CinemaBackend.Reply.json(answer(b, form)));
    }

    /** The stored cards of these user credentials (live when there are any; a new empty map when none). */
    static Map<String, Object> cards(CinemaBackend b, String credentials) {
        return map(b.table("payuCards").get(credentials));
    }

    private static Map<String, Object> answer(CinemaBackend b, Map<String, Object> form) {
        Map<String, Object> payu = map(b.seed().get("payu"));
        String command = str(form.get("command"));
        String credentials = str(form.get("var1"));
        String hash = Payments.sha512(str(payu.get("key")) + "|" + command + "|" + credentials + "|" + str(payu.get("salt")));
        Map<String, Object> cards = cards(b, credentials);
        if (!str(form.get("key")).equals(str(payu.get("key"))) || !hash.equalsIgnoreCase(str(form.get("hash")))) {
            return status(0, "Invalid Hash.");
        } else if (command.equals("payment_related_details_for_mobile_sdk")) {
            Map<String, Object> d = new LinkedHashMap<>();
            Map<String, Object> codes = new LinkedHashMap<>();
            codes.put("netbanking", map(payu.get("netbanking")));
            d.put("ibiboCodes", codes);
            Map<String, Object> userCards = new LinkedHashMap<>();
            if (!cards.isEmpty()) userCards.put("user_cards", withExpiry(cards));
            userCards.put("msg", cards.isEmpty() ? "Card not found." : cards.size() + " cards found for " + credentials);
            d.put("userCards", userCards);
            return d;
        } else if (command.equals("delete_user_card") && cards.remove(str(form.get("var2"))) != null) {
            return status(1, "Card deleted successfully.");
        }
        return status(0, command.equals("delete_user_card") ? "Card not found." : "Invalid command.");
    }

    private static Map<String, Object> status(int status, String msg) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("status", status);
        d.put("msg", msg);
        return d;
    }

    /** The cards with is_expired (1 once their expiry month is past). */
    private static Map<String, Object> withExpiry(Map<String, Object> cards) {
        Map<String, Object> shown = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : cards.entrySet()) {
            Map<String, Object> card = new LinkedHashMap<>(map(e.getValue()));
            YearMonth expiry = YearMonth.of((int) num(card.get("expiry_year")), Math.max(1, Math.min(12, (int) num(card.get("expiry_month")))));
            card.put("is_expired", expiry.isBefore(YearMonth.now()) ? 1 : 0);
            shown.put(e.getKey(), card);
        }
        return shown;
    }

    /** Stores the card of a card post {ccnum, ccname, card_name, ccexpmon, ccexpyr, user_credentials} under a new token. */
    static void storeCard(CinemaBackend b, Map<String, Object> form) {
        String number = str(form.get("ccnum")).replaceAll("\\D", "");
        if (number.length() < 12 || str(form.get("user_credentials")).isEmpty()) return;
        String token = b.newId("CT");
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("name_on_card", str(form.get("ccname")));
        card.put("card_name", str(form.get("card_name")));
        card.put("card_no", number.substring(0, 6) + "X".repeat(number.length() - 10) + number.substring(number.length() - 4));
        card.put("card_brand", number.startsWith("4") ? "VISA" : number.matches("(5[1-5]|2[2-7]).*") ? "MASTERCARD"
                : number.matches("3[47].*") ? "AMEX" : "UNKNOWN");
        card.put("card_bin", number.substring(0, 6));
        card.put("card_mode", "CC");
        card.put("card_type", "CC");
        card.put("card_token", token);
        card.put("expiry_month", str(form.get("ccexpmon")));
        card.put("expiry_year", str(form.get("ccexpyr")));
        card.put("isDomestic", "Y");
        card.put("issuingBank", "");
        map(b.table("payuCards").computeIfAbsent(str(form.get("user_credentials")), k -> new LinkedHashMap<>())).put(token, card);
    }

    /** The payment method of a page post is one this service offers: a seed bank (pg NB), or the user's stored card with a CVV. */
    static boolean offered(CinemaBackend b, Map<String, Object> form) {
        if ("NB".equals(form.get("pg"))) return map(map(b.seed().get("payu")).get("netbanking")).containsKey(str(form.get("bankcode")));
        String token = str(form.get("store_card_token"));
        return token.isEmpty() || cards(b, str(form.get("user_credentials"))).containsKey(token) && str(form.get("ccvv")).matches("\\d{3,4}");
    }
}
