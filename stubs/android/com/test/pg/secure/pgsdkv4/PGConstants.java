package com.test.pg.secure.pgsdkv4;

/**
 * Plain stand-in for the card gateway SDK, which is not available to this build. The request code
 * and the extra that carry the gateway's answer to onActivityResult.
 */
public class PGConstants {
    public static final int REQUEST_CODE = 10000;
    public static final String PAYMENT_RESPONSE = "paymentResponse";
}
