/*
 * Models the data part of the wallet balance and statement responses. It holds a status pair, card
 * type and balance, a message, a register amount, several image and link URLs, and the statement
 * rows. Every value is a string or a list, read only through getters.
 */
package com.pelriza.response_d;

import com.pelriza.pojos.Bcard_pojo;

import java.util.ArrayList;

/**
 * "d" of GetWalletBalance and GetWalletTransactionStatement (WalletBalResp).
 * The statement rows come under "HISTORY".
 */
public class WalletBal_d {
    Status_d status;
    String CardType, CardBalance, lsKnowMoreUrl, Message, RegisterAmount;
    String BackgroundUrl, CardIcon, RedBackgroundUrl, CardWhiteIcon, SendMoneyIcon;
    /**
     * Stays null unless filled, since nothing here initialises it.
     */
    ArrayList<Bcard_pojo> HISTORY;

    public Status_d getStatus() {
        return status;
    }

    public String getCardType() {
        return CardType;
    }

    public String getCardBalance() {
        return CardBalance;
    }

    public String getLsKnowMoreUrl() {
        return lsKnowMoreUrl;
    }

    public String getMessage() {
        return Message;
    }

    public String getRegisterAmount() {
        return RegisterAmount;
    }

    public String getBackgroundUrl() {
        return BackgroundUrl;
    }

    public String getCardIcon() {
        return CardIcon;
    }

    public String getRedBackgroundUrl() {
        return RedBackgroundUrl;
    }

    public String getCardWhiteIcon() {
        return CardWhiteIcon;
    }

    public String getSendMoneyIcon() {
        return SendMoneyIcon;
    }

    public ArrayList<Bcard_pojo> getHISTORY() {
        return HISTORY;
    }
}
