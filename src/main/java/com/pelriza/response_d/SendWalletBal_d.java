package com.pelriza.response_d;

/**
 * "d" of WalletToWallet: {"StatusID", "StatusDescription"}; on success StatusDescription is the OTP id.
 */
public class SendWalletBal_d extends Status_d {
}
