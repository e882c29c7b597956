package com.lansano.thecinemadosti.TranckNPay;

/**
 * Values shared with the card gateway payment. PG_ORDER_ID holds the random part of the order id
 * of the payment being started; NewSubscriptionActivity sets it before each payment.
 */
public class SampleAppConstants {
    public static String PG_ORDER_ID = "";
}
