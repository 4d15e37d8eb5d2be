/*
 * Models the data that carries a PayU payment: a status pair, a nested Hash with three hash
 * strings, and a nested Url. Url holds the merchant key, success and failure URLs, five
 * user-defined fields, the customer's name, the transaction id and the amount. Fields have getters
 * but no setters or constructors, so values arrive only from whatever fills the fields directly.
 */
package com.pelriza.response_d;

/**
 * "d" of PayuBizGetHashes: status, the PayU hashes under "PaymentHash" and the payment fields under "PaymentUrl".
 */
public class Payu_token_d {
    Status_d status;
    /**
     * Named with a capital first letter, as the key it stands for in the response.
     */
    Hash PaymentHash;
    Url PaymentUrl;

    public Status_d getStatus() {
        return status;
    }

    public Hash getPaymentHash() {
        return PaymentHash;
    }

    public Url getPaymentUrl() {
        return PaymentUrl;
    }

    /**
     * Static, so it can be built without an enclosing Payu_token_d instance.
     */
    public static class Hash {
        String payment_hash, payment_related_details_for_mobile_sdk, delete_user_card;

        public String getPayment_hash() {
            return payment_hash;
        }

        public String getPayment_related_details_for_mobile_sdk() {
            return payment_related_details_for_mobile_sdk;
        }

        public String getDelete_user_card() {
            return delete_user_card;
        }
    }

    /**
     * Every payment field is a string, the amount included, so no number parsing happens here.
     */
    public static class Url {
        String key, surl, furl, udf1, udf2, udf3, udf4, udf5, firstName, lastName, txnId, payAmount;

        public String getKey() {
            return key;
        }

        public String getSurl() {
            return surl;
        }

        public String getFurl() {
            return furl;
        }

        public String getUdf1() {
            return udf1;
        }

        public String getUdf2() {
            return udf2;
        }

        public String getUdf3() {
            return udf3;
        }

        public String getUdf4() {
            return udf4;
        }

        public String getUdf5() {
            return udf5;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getTxnId() {
            return txnId;
        }

        public String getPayAmount() {
            return payAmount;
        }
    }
}
