package com.pelriza.response_d;

/**
 * "d" of WalletToWalletOtpValidation and WalletRechargeByVoucher: {"StatusID", "StatusDescription"}.
 */
public class SendMoneyRes_d extends Status_d {
}
