// Part of the backend replacement (see CinemaBackend.java), NOT the real service: the B'Link wallet: balance, buy, recharge, send money, statement.
package cinema;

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
 * Seed "blink": the wallet offer (RegisterAmount, CardType of a new wallet, the screens' urls)
 * and "wallets" [{UserID, CardType, moves [{amount, description}]}] opened at start. A wallet is bought or
 * recharged through a "BLINK" transaction (isrecharge "0" / "1"), credited when it is paid (onPaid).
 */
final class Wallets {
    private Wallets() {
    }

    private static final String NO_WALLET = "You do not have a B'Link wallet yet.";

    static void register(CinemaBackend b) {
        Map<String, Object> blink = map(b.seed().get("blink"));
        for (Object o : list(blink.get("wallets"))) {
            Map<String, Object> w = map(o);
            b.openWallet(str(w.get("UserID")), str(w.get("CardType")));
            for (Object m : list(w.get("moves"))) {
                b.walletMove(str(w.get("UserID")), num(map(m).get("amount")), str(map(m).get("description")));
            }
        }

        // {UserID} → (A) "1" with the balance, "0" with the offer of a new wallet
        b.register("GetWalletBalance", req -> {
            Map<String, Object> w = b.wallet(str(req.get("UserID")));
            Map<String, Object> d = w == null ? answer("0", NO_WALLET) : answer("1", "OK");
            d.put("CardType", w == null ? str(blink.get("CardType")) : str(w.get("CardType")));
            d.put("CardBalance", w == null ? money(0) : str(w.get("balance")));
            d.put("RegisterAmount", str(blink.get("RegisterAmount")));
            d.put("lsKnowMoreUrl", b.baseUrl() + "BlinkKnowMore"); // the "Why B'link?" page below
            for (String key : new String[] {"Message", "BackgroundUrl", "CardIcon", "RedBackgroundUrl",
                    "CardWhiteIcon", "SendMoneyIcon"}) {
                d.put(key, str(blink.get(key)));
            }
            return d;
        });

        b.register("BlinkKnowMore", req -> Movies.page(b, "BlinkKnowMore"));

        // {lsUserId, amount, isrecharge ("0" buy, "1" recharge), platform} → (A) a BLINK transaction to pay
        b.register("WalletCard_TransactionPayubiz", req -> {
            String userId = str(req.get("lsUserId"));
            boolean recharge = "1".equals(str(req.get("isrecharge")));
            double amount = recharge ? num(req.get("amount")) : num(blink.get("RegisterAmount"));
            if (!b.users().containsKey(userId)) return answer("0", "Please login to continue.");
            if (!recharge && b.wallet(userId) != null) return answer("0", "You already have a B'Link wallet.");
            if (recharge && b.wallet(userId) == null) return answer("0", NO_WALLET);
            if (recharge && (amount < 100 || amount > 10000)) return answer("0", "Please enter an amount between ₹100 - ₹10000");
            Map<String, Object> t = b.newTransaction("BLINK", userId, amount);
            t.put("isrecharge", recharge ? "1" : "0");
            t.put("walletAmount", t.get("amount"));
            Map<String, Object> d = answer("1", recharge
                    ? "Recharge your B'Link wallet with ₹" + money(amount)
                    : "Pay ₹" + money(amount) + " to get your B'Link wallet, loaded with ₹" + money(amount) + ".");
            d.put("transid", t.get("lsTransId"));
            d.put("lstransactionamount", str(amount));
            d.put("PaymentCardDetails", Payments.paymentCards(b));
            return d;
        });

        // a paid BLINK transaction opens the wallet (buy) or credits it (recharge)
        b.onPaid("BLINK", t -> {
            String userId = str(t.get("userId"));
            boolean recharge = "1".equals(t.get("isrecharge"));
            if (!recharge) b.openWallet(userId, str(blink.get("CardType")));
            b.walletMove(userId, num(t.get("walletAmount")), recharge ? "Wallet recharge" : "B'Link wallet purchase");
        });

        // WALLET CONFIRMATION: GET ?TransID= → without the "d" wrapper {status, PageExpiry, bcardMessage, bcard}
        b.register("blink_Conf", req -> CinemaBackend.Reply.json(confirmation(b, str(req.get("TransID")), "0")));
        b.register("blink_rechrg_Conf", req -> CinemaBackend.Reply.json(confirmation(b, str(req.get("TransID")), "1")));

        // Recharge by voucher: {lsUserId, lsStrVoucherNumber, lsAppType, lsDeviceId} → (B); the voucher's balance goes to the wallet
        b.register("WalletRechargeByVoucher", req -> {
            String userId = str(req.get("lsUserId"));
            String code = str(req.get("lsStrVoucherNumber")).trim();
            Map<String, Object> v = Payments.voucher(b, code);
            if (b.wallet(userId) == null) return flat("0", NO_WALLET);
            if (v.isEmpty()) return flat("0", "Invalid voucher code.");
            if (!list(v.get("payFor")).contains("BLINK")) return flat("0", "This voucher cannot be used for a B'Link recharge.");
            double balance = num(v.get("balance"));
            if (balance <= 0) return flat("0", "This voucher has already been used.");
            v.put("balance", money(0));
            b.walletMove(userId, balance, "Voucher recharge " + str(v.get("code")));
            return flat("1", "₹" + money(balance) + " from voucher " + str(v.get("code"))
                    + " has been added to your B'Link wallet.<br>Wallet balance ₹" + b.wallet(userId).get("balance"));
        });

        // Send money: {toMobileNumber, transferAmount, userId, dataFrom} → (B) "1" with the OTP reference id
        b.register("WalletToWallet", req -> {
            String userId = str(req.get("userId"));
            Map<String, Object> sender = map(b.users().get(userId));
            Map<String, Object> w = b.wallet(userId);
            String mobile = str(req.get("toMobileNumber")).trim();
            double amount = num(req.get("transferAmount"));
            String toUser = null;
            for (Object u : b.users().values()) {
                if (mobile.equals(str(map(u).get("Mobile")))) toUser = str(map(u).get("UserID"));
            }
            if (w == null) return flat("0", NO_WALLET);
            if (toUser == null || b.wallet(toUser) == null) return flat("0", "This mobile number has no B'Link wallet.");
            if (toUser.equals(userId)) return flat("0", "You cannot send money to your own wallet.");
            if (amount <= 0) return flat("0", "Please enter a valid amount.");
            if (num(w.get("balance")) < amount) return flat("0", "Insufficient B'Link wallet balance.");
            String otpId = b.newId("W");
            Map<String, Object> transfer = new LinkedHashMap<>();
            transfer.put("from", userId);
            transfer.put("to", toUser);
            transfer.put("mobile", mobile);
            transfer.put("amount", money(amount));
            b.table("walletTransfers").put(otpId, transfer);
            b.sendOtp(otpId, str(sender.get("Mobile")));
            return flat("1", otpId);
        });

        // Send money, the OTP: {otpId, otp, dataFrom} → (B); a right OTP moves the amount
        b.register("WalletToWalletOtpValidation", req -> {
            String otpId = str(req.get("otpId"));
            Map<String, Object> transfer = map(b.table("walletTransfers").get(otpId));
            if (transfer.isEmpty() || !b.checkOtp(otpId, str(req.get("otp")).trim())) return flat("0", "Invalid OTP.");
            b.table("walletTransfers").remove(otpId);
            String from = str(transfer.get("from"));
            double amount = num(transfer.get("amount"));
            if (!b.walletMove(from, -amount, "Sent to " + transfer.get("mobile"))) {
                return flat("0", "Insufficient B'Link wallet balance.");
            }
            b.walletMove(str(transfer.get("to")), amount, "Received from " + map(b.users().get(from)).get("Mobile"));
            return flat("1", "₹" + money(amount) + " sent to " + transfer.get("mobile"));
        });

        // {UserID} → (A) + HISTORY [{lsTransSerialnumber, lsTRANSACTIONDATETIME, lsTRANSACTIONAMOUNT, lsTRANSACTIONTYPE}], newest first
        b.register("GetWalletTransactionStatement", req -> {
            Map<String, Object> w = b.wallet(str(req.get("UserID")));
            if (w == null) return answer("0", NO_WALLET);
            List<Object> lines = list(w.get("statement"));
            List<Object> history = new ArrayList<>();
            for (int i = lines.size() - 1; i >= 0; i--) {
                Map<String, Object> line = map(lines.get(i));
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("lsTransSerialnumber", String.valueOf(lines.size() - i));
                row.put("lsTRANSACTIONDATETIME", line.get("date"));
                row.put("lsTRANSACTIONAMOUNT", line.get("amount"));
                row.put("lsTRANSACTIONTYPE", line.get("type") + " - " + line.get("description"));
                history.add(row);
            }
            Map<String, Object> d = answer("1", "OK");
            d.put("HISTORY", history);
            return d;
        });
    }

    /** blink_Conf ("0", a bought wallet) / blink_rechrg_Conf ("1", a recharge) of the transaction. */
    private static Map<String, Object> confirmation(CinemaBackend b, String transId, String isrecharge) {
        Map<String, Object> t = b.transaction(transId);
        Map<String, Object> reply;
        if (t == null || !"BLINK".equals(t.get("product")) || !isrecharge.equals(t.get("isrecharge"))) {
            reply = answer("0", "Transaction not found.");
        } else if (!"Y".equals(t.get("paid"))) {
            reply = answer("0", "The payment for this transaction was not received.");
        } else {
            String balance = str(b.wallet(str(t.get("userId"))).get("balance"));
            reply = answer("1", "OK");
            reply.put("bcardMessage", ("0".equals(isrecharge) ? "Your B'Link wallet is ready." : "₹" + t.get("walletAmount")
                    + " has been added to your B'Link wallet.") + "<br>Wallet balance <b>₹" + balance + "</b>");
            reply.put("bcard", "1");
        }
        reply.put("PageExpiry", "1".equals(map(reply.get("status")).get("StatusID")) ? "Y" : "N");
        return reply;
    }
}
