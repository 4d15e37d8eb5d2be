// Part of the backend replacement (see CinemaBackend.java), NOT the real service: payments shared by every product: vouchers, PayU and LazyPay hand-offs, B'Link OTP; with plain STAND-INS for PayU's and LazyPay's payment pages (billing services).
package cinema;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static cinema.CinemaBackend.answer;
import static cinema.CinemaBackend.flat;
import static cinema.CinemaBackend.list;
import static cinema.CinemaBackend.map;
import static cinema.CinemaBackend.money;
import static cinema.CinemaBackend.num;
import static cinema.CinemaBackend.str;

/**
 * Works on any transaction of the table "transactions" (TICKET, FB, RET, BLINK, VOUCHER ...): the area that opens
 * it (b.newTransaction) says with b.onPaid what a paid one does. A voucher applied by GetVoucherBalance lowers the
 * transaction's amount (kept as voucherCode / voucherUsed) and is taken off the voucher when the payment completes.
 * PayU / LazyPay results are believed only when the page stand-in below recorded that payment (table "payu").
 * STAND-INS here (marked below): the PayU payment page (/PayU/_payment) and the LazyPay page (LazyPayPage).
 */
public final class Payments {
    private Payments() {
    }

    static void register(CinemaBackend b) {
        b.register("PayuBizGetHashes", req -> payuHashes(b, req));
        b.register("LazypayEligibility", req -> lazyEligibility(b, req));
        b.register("GetVoucherBalance", req -> voucherBalance(b, req));
        b.register("TicketConfirmation_ByVoucher", req -> payByVoucher(b, req));
        for (String name : new String[] {"PayubizResponse", "PayubizResponseForRetrive", "PayubizResponseForFB",
                "PayubizResponseForVoucher", "PayubizResponseForWalletRegister", "PayubizResponseForWalletRecharge",
                "PayubizResponseForWalletVoucherRecharge"}) {
            b.register(name, req -> payuResult(b, req));
        }
        for (String name : new String[] {"otp_send", "fbotpwallet"}) {
            b.register(name, req -> walletOtp(b, req));
        }
        for (String name : new String[] {"WalletTicketConfirmation", "WalletFBConfirmation", "BlinkVoucherConfirmation",
                "retreivebooking"}) {
            b.register(name, req -> walletConfirm(b, req));
        }
        b.register(PAYU_PAGE, req -> payuPage(b, req));
        b.register("LazyPayPage", req -> lazyPayPage(b, req));
    }

    // ------------------------------------------------------------------ helpers the other areas may call too

    /** BlinkCardDetails: [{CardBalance, CardId, CardMessage ("OK" when the wallet covers amount), CardShowText}]. */
    public static List<Object> blinkCardDetails(CinemaBackend b, String userId, double amount) {
        Map<String, Object> wallet = b.wallet(userId);
        double balance = wallet == null ? 0 : num(wallet.get("balance"));
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("CardBalance", money(balance));
        card.put("CardId", BLINK_CARD_ID);
        card.put("CardMessage", wallet == null ? "You do not have a B'Link wallet yet."
                : balance + 0.001 < amount ? "Your B'Link wallet balance is not enough for this payment." : "OK");
        card.put("CardShowText", "<b>B'Link Wallet</b>");
        List<Object> details = new ArrayList<>();
        details.add(card);
        return details;
    }

    /** PaymentCardDetails: the payment methods offered (seed "paymentCards": card 2, net banking 3, saved card 4, LazyPay 5). */
    public static List<Object> paymentCards(CinemaBackend b) {
        List<Object> cards = new ArrayList<>();
        for (Object c : list(b.seed().get("paymentCards"))) cards.add(new LinkedHashMap<>(map(c)));
        return cards;
    }

    /** Completes a payment: a voucher applied to it is used up by what it covered, then b.completePayment. */
    public static boolean complete(CinemaBackend b, Map<String, Object> trans, String via) {
        if (!"Y".equals(trans.get("paid")) && !str(trans.get("voucherCode")).isEmpty()) {
            Map<String, Object> voucher = voucher(b, str(trans.get("voucherCode")));
            voucher.put("balance", money(Math.max(0, num(voucher.get("balance")) - num(trans.get("voucherUsed")))));
        }
        return b.completePayment(str(trans.get("lsTransId")), via);
    }

    /** For tests: the next PayU (or LazyPay) page answer for this transaction is a paid one. */
    public static void payNext(CinemaBackend b, String txnId) {
        synchronized (b) {
            b.table("payuPayNext").put(txnId, "Y");
        }
    }

    // ------------------------------------------------------------------ PayU hashes, LazyPay eligibility

    static final String BLINK_CARD_ID = "1";
    static final String PAYU_PAGE = "/PayU/_payment";

    /** The transaction when it exists and is the user's, else null. */
    private static Map<String, Object> usersTransaction(CinemaBackend b, Object transId, Object userId) {
        Map<String, Object> t = b.transaction(str(transId));
        return t != null && str(t.get("userId")).equals(str(userId)) ? t : null;
    }

    /** Payu_token {userId, txnId, amount, productInfo, platform, lsPaymentType, isrecharge} → PaymentHash, PaymentUrl. */
    private static Object payuHashes(CinemaBackend b, Map<String, Object> req) {
        Map<String, Object> t = usersTransaction(b, req.get("txnId"), req.get("userId"));
        Map<String, Object> user = map(b.users().get(str(req.get("userId"))));
        if (t == null || "Y".equals(t.get("paid"))) return answer("0", "This transaction can not be paid.");
        Map<String, Object> payu = map(b.seed().get("payu"));
        String key = str(payu.get("key"));
        String salt = str(payu.get("salt"));
        String name = str(user.get("UserName")).trim();
        int space = name.indexOf(' ');
        String first = space < 0 ? name : name.substring(0, space);
        String last = space < 0 ? "" : name.substring(space + 1);
        String amount = str(t.get("amount"));
        String txnId = str(t.get("lsTransId"));
        String email = str(user.get("Email"));
        String credentials = key + ":" + email;

        Map<String, Object> url = new LinkedHashMap<>();
        url.put("key", key);
        url.put("surl", str(payu.get("surl")));
        url.put("furl", str(payu.get("furl")));
        for (int i = 1; i <= 5; i++) url.put("udf" + i, "");
        url.put("firstName", first);
        url.put("lastName", last);
        url.put("txnId", txnId);
        url.put("payAmount", amount);
        Map<String, Object> hash = new LinkedHashMap<>();
        hash.put("payment_hash", paymentHash(key, txnId, amount, str(req.get("productInfo")), first + " " + last, email, salt));
        hash.put("payment_related_details_for_mobile_sdk",
                sha512(key + "|payment_related_details_for_mobile_sdk|" + credentials + "|" + salt));
        hash.put("delete_user_card", sha512(key + "|delete_user_card|" + credentials + "|" + salt));
        Map<String, Object> d = answer("1", "OK");
        d.put("PaymentHash", hash);
        d.put("PaymentUrl", url);
        return d;
    }

    /** PayU's payment hash: sha512(key|txnid|amount|productinfo|firstname|email|udf1..udf5||||||salt), udfs empty. */
    static String paymentHash(String key, String txnId, String amount, String productInfo, String firstName, String email, String salt) {
        return sha512(key + "|" + txnId + "|" + amount + "|" + productInfo + "|" + firstName + "|" + email + "|||||||||||" + salt);
    }

    static String sha512(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-512").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", x));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** LazyEligibleReq {txnId, amount, userId, platform} → (B) StatusID "1" eligible, StatusDescription "1" = no OTP. */
    private static Object lazyEligibility(CinemaBackend b, Map<String, Object> req) {
        Map<String, Object> t = usersTransaction(b, req.get("txnId"), req.get("userId"));
        Map<String, Object> lazy = map(b.seed().get("lazypay"));
        if (t == null || "Y".equals(t.get("paid")) || num(t.get("amount")) > num(lazy.get("creditLimit"))) {
            return flat("0", "LazyPay is not available for this transaction.");
        }
        return flat("1", num(t.get("amount")) <= num(lazy.get("withoutOtpUpTo")) ? "1" : "Eligible");
    }

    // ------------------------------------------------------------------ vouchers

    /** A voucher by code: table "vouchers" (bought as gifts) or seed "vouchers"; an empty map when unknown. */
    static Map<String, Object> voucher(CinemaBackend b, String code) {
        Object bought = b.table("vouchers").get(code);
        if (bought != null) return map(bought);
        for (Object v : list(b.seed().get("vouchers"))) {
            if (str(map(v).get("code")).equalsIgnoreCase(code)) return map(v);
        }
        return new LinkedHashMap<>();
    }

    /** {lsTransId, lsUserId, lsStrVoucherNumber, lsTotalAmount, lsPayFor, ...} → lsBalanceAmount, lsVoucherDescription. */
    private static Object voucherBalance(CinemaBackend b, Map<String, Object> req) {
        Map<String, Object> t = usersTransaction(b, req.get("lsTransId"), req.get("lsUserId"));
        Map<String, Object> d;
        if (t == null || "Y".equals(t.get("paid"))) {
            d = answer("0", "This transaction can not be paid.");
        } else {
            // a voucher tried before on this transaction is taken off again first
            double total = num(t.get("amount")) + num(t.get("voucherUsed"));
            t.put("amount", money(total));
            t.remove("voucherCode");
            t.remove("voucherUsed");
            Map<String, Object> v = voucher(b, str(req.get("lsStrVoucherNumber")).trim());
            double balance = num(v.get("balance"));
            if (v.isEmpty() || !list(v.get("payFor")).contains(str(req.get("lsPayFor")))) {
                d = answer("0", "Invalid voucher code.");
            } else if (balance < 0.01) {
                d = answer("0", "This voucher has no balance left.");
            } else {
                double used = Math.min(balance, total);
                t.put("voucherCode", str(v.get("code")));
                t.put("voucherUsed", money(used));
                t.put("amount", money(total - used));
                d = answer("1", "OK");
                // WalletPurchase reads a BLINK balance with Integer.parseInt: whole rupees there
                d.put("lsBalanceAmount", "BLINK".equals(str(req.get("lsPayFor"))) ? str(total - used) : money(total - used));
                d.put("lsVoucherDescription", str(v.get("description")) + " Amount to pay: " + money(total - used));
            }
        }
        d.put("BlinkCardDetails", blinkCardDetails(b, str(req.get("lsUserId")), t == null ? 0 : num(t.get("amount"))));
        return d;
    }

    /** {lsTransId, lsPayFor, lsBlinkFlag, lsUserId, lsAppType} → (A); pays when nothing is left to pay. */
    private static Object payByVoucher(CinemaBackend b, Map<String, Object> req) {
        Map<String, Object> t = usersTransaction(b, req.get("lsTransId"), req.get("lsUserId"));
        if (t == null) return answer("0", "This transaction can not be paid.");
        if (num(t.get("amount")) > 0.001) return answer("0", "Please pay the balance amount of " + money(num(t.get("amount"))) + ".");
        complete(b, t, "VOUCHER");
        return answer("1", "Your payment is successful.");
    }

    // ------------------------------------------------------------------ B'Link wallet with OTP

    /** otp_send / fbotpwallet {lsTransId, lsUserId, (lsTotalAmount,) dataFrom} → lsTotalAmount, lsDiscountCharge, lsOTP. */
    private static Object walletOtp(CinemaBackend b, Map<String, Object> req) {
        Map<String, Object> t = usersTransaction(b, req.get("lsTransId"), req.get("lsUserId"));
        if (t == null || "Y".equals(t.get("paid"))) return answer("0", "This transaction can not be paid.");
        String userId = str(req.get("lsUserId"));
        Map<String, Object> card = map(blinkCardDetails(b, userId, num(t.get("amount"))).get(0));
        if (!"OK".equals(card.get("CardMessage"))) return answer("0", str(card.get("CardMessage")));
        String mobile = str(map(b.users().get(userId)).get("Mobile"));
        b.sendOtp(otpKey(t), mobile);
        Map<String, Object> d = answer("1", "OTP sent to " + mobile.replaceAll(".(?=.{4})", "*"));
        d.put("lsTotalAmount", money(num(t.get("amount"))));
        d.put("lsDiscountCharge", "0");
        d.put("lsOTP", "1");
        return d;
    }

    private static String otpKey(Map<String, Object> trans) {
        return "wallet-pay:" + str(trans.get("lsTransId"));
    }

    /** WalletTicketConfirmation / WalletFBConfirmation / BlinkVoucherConfirmation / retreivebooking {lsTransId, lsUserId, lsOTP, ...}. */
    private static Object walletConfirm(CinemaBackend b, Map<String, Object> req) {
        Map<String, Object> t = usersTransaction(b, req.get("lsTransId"), req.get("lsUserId"));
        if (t == null || "Y".equals(t.get("paid"))) return answer("0", "This transaction can not be paid.");
        if (!b.checkOtp(otpKey(t), str(req.get("lsOTP")).trim())) return answer("0", "Invalid OTP. Please try again.");
        String transId = str(t.get("lsTransId"));
        if (!b.walletMove(str(t.get("userId")), -num(t.get("amount")), "Payment " + str(t.get("product")) + " " + transId)) {
            return answer("0", "Your B'Link wallet balance is not enough for this payment.");
        }
        complete(b, t, "WALLET");
        return answer("1", "Your payment is successful.");
    }

    // ------------------------------------------------------------------ PayU / LazyPay results

    /** PayubizResponse* {vistaTxnId, status, platform, userId} → (A) + transactionVista. */
    private static Object payuResult(CinemaBackend b, Map<String, Object> req) {
        String txnId = str(req.get("vistaTxnId"));
        Map<String, Object> t = usersTransaction(b, txnId, req.get("userId"));
        Map<String, Object> paid = map(b.table("payu").get(txnId));
        Map<String, Object> d;
        if (t != null && "Y".equals(t.get("paid"))) {
            d = answer("1", "Your payment is successful.");
        } else if (t != null && "success".equalsIgnoreCase(str(req.get("status"))) && "success".equals(paid.get("status"))) {
            complete(b, t, str(paid.get("via")));
            d = answer("1", "Your payment is successful.");
        } else {
            d = answer("0", "Your payment was not completed, so nothing was charged or confirmed.");
        }
        d.put("transactionVista", txnId);
        return d;
    }

    /** Records what the page answered for the transaction: paid once when a test asked for it (payNext), else unpaid. */
    private static Map<String, Object> pageResult(CinemaBackend b, Map<String, Object> t, String txnId, String via) {
        boolean pays = t != null && b.table("payuPayNext").remove(txnId) != null;
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("status", pays ? "success" : "failure");
        result.put("txnid", txnId);
        result.put("amount", t == null ? "" : str(t.get("amount")));
        result.put("mihpayid", pays ? b.newId("PU") : "");
        result.put("via", via);
        if (pays) b.table("payu").put(txnId, result);
        return result;
    }

    // ---- STAND-IN: the PayU payment page (R.string.payu_payment_url, /PayU/_payment). PayU can't be had here; no card
    // is charged. It checks the posted form's hash and method (card, net banking bankcode, or stored card token with its CVV),
    // stores the card when the card screen's "save card" is on (store_card 1, PayuService), and answers through the
    // page's JavaScript interface "PayU" (PaymentsActivity): unpaid (status "failure"), unless a test called payNext for the txnid.
    private static Object payuPage(CinemaBackend b, Map<String, Object> form) {
        Map<String, Object> payu = map(b.seed().get("payu"));
        String txnId = str(form.get("txnid"));
        Map<String, Object> t = b.transaction(txnId);
        String expected = paymentHash(str(payu.get("key")), txnId, str(form.get("amount")), str(form.get("productinfo")),
                str(form.get("firstname")), str(form.get("email")), str(payu.get("salt")));
        boolean valid = t != null && !"Y".equals(t.get("paid")) && str(form.get("key")).equals(str(payu.get("key")))
                && expected.equalsIgnoreCase(str(form.get("hash"))) && Math.abs(num(form.get("amount")) - num(t.get("amount"))) < 0.005
                && PayuService.offered(b, form);
        Map<String, Object> result = pageResult(b, valid ? t : null, txnId, "PAYU");
        if (!valid) result.put("error_Message", "Invalid payment request.");
        if (valid && "1".equals(str(form.get("store_card")))) PayuService.storeCard(b, form);
        Map<String, Object> shown = new LinkedHashMap<>(result);
        shown.remove("via");
        String json = CinemaBackend.toJson(shown).replace("\\", "\\\\").replace("'", "\\'");
        String call = "success".equals(result.get("status")) ? "onSuccess" : "onFailure";
        return new CinemaBackend.Reply(200, "text/html; charset=utf-8",
                "<!-- STAND-IN for PayU's payment page (backend replacement, Payments.java): no payment is made here -->\n"
                        + "<html><body><p>PayU payment page stand-in</p>\n<script>PayU." + call + "('" + json + "');</script></body></html>");
    }

    // ---- STAND-IN: the LazyPay page (R.string.lazypayurl + amount, productInfo, txnId, userId ...). LazyPay can't be
    // had here; nothing is charged. It goes on to its result address ?status=...&txnId=... (what LazyPay reads):
    // status "null" (unpaid), unless a test called payNext for the txnId.
    private static Object lazyPayPage(CinemaBackend b, Map<String, Object> req) {
        String txnId = str(req.get("txnId"));
        if (req.containsKey("status")) {
            return new CinemaBackend.Reply(200, "text/html; charset=utf-8",
                    "<!-- STAND-IN for LazyPay's page (backend replacement, Payments.java) -->\n<html><body><p>LazyPay: "
                            + ("success".equals(req.get("status")) ? "paid" : "not paid") + "</p></body></html>");
        }
        Map<String, Object> t = usersTransaction(b, txnId, req.get("userId"));
        boolean pays = "success".equals(pageResult(b, t != null && !"Y".equals(t.get("paid")) ? t : null, txnId, "LAZYPAY").get("status"));
        String next = "LazyPayPage?status=" + (pays ? "success" : "null") + "&txnId=" + java.net.URLEncoder.encode(txnId, StandardCharsets.UTF_8);
        return new CinemaBackend.Reply(200, "text/html; charset=utf-8",
                "<!-- STAND-IN for LazyPay's page (backend replacement, Payments.java): no payment is made here -->\n"
                        + "<html><body><p>LazyPay page stand-in</p>\n<script>location.replace('" + next + "');</script></body></html>");
    }
}
