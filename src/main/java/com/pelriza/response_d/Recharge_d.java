package com.pelriza.response_d;

import com.pelriza.pojos.CardsList;

import java.util.ArrayList;

/**
 * "d" of WalletCard_TransactionPayubiz: status, transid, lstransactionamount and the payment options
 * PaymentCardDetails [{PaymentCardId, PaymentCardName}].
 */
public class Recharge_d {
    Status_d status;
    String transid, lstransactionamount;
    ArrayList<CardsList> PaymentCardDetails;

    public Status_d getStatus() {
        return status;
    }

    public String getTransid() {
        return transid;
    }

    public String getLstransactionamount() {
        return lstransactionamount;
    }

    public ArrayList<CardsList> getPaymentCardDetails() {
        return PaymentCardDetails;
    }
}
