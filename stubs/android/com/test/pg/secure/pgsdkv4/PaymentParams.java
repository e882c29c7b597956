/*
 * The setters store each value as given, with no check, and PaymentGatewayPaymentInitializer reads
 * orderId, amount and currency straight from these package-private fields to echo them in its
 * failed answer.
 */
package com.test.pg.secure.pgsdkv4;

/**
 * Plain stand-in for the card gateway SDK, which is not available to this build. Holds the
 * payment request; only the setters the app calls.
 */
public class PaymentParams {
    String apiKey, amount, email, name, phone, orderId, currency, description, city, state;
    String addressLine1, addressLine2, zipCode, country, returnUrl, mode;
    String udf1, udf2, udf3, udf4, udf5, enableAutoRefund, offerCode;

    public void setAPiKey(String apiKey) { this.apiKey = apiKey; }
    public void setAmount(String amount) { this.amount = amount; }
    public void setEmail(String email) { this.email = email; }
    public void setName(String name) { this.name = name; }
    public void setPhone(String phone) { this.phone = phone; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public void setCurrency(String currency) { this.currency = currency; }
    public void setDescription(String description) { this.description = description; }
    public void setCity(String city) { this.city = city; }
    public void setState(String state) { this.state = state; }
    public void setAddressLine1(String addressLine1) { this.addressLine1 = addressLine1; }
    public void setAddressLine2(String addressLine2) { this.addressLine2 = addressLine2; }
    public void setZipCode(String zipCode) { this.zipCode = zipCode; }
    public void setCountry(String country) { this.country = country; }
    public void setReturnUrl(String returnUrl) { this.returnUrl = returnUrl; }
    public void setMode(String mode) { this.mode = mode; }
    public void setUdf1(String udf1) { this.udf1 = udf1; }
    public void setUdf2(String udf2) { this.udf2 = udf2; }
    public void setUdf3(String udf3) { this.udf3 = udf3; }
    public void setUdf4(String udf4) { this.udf4 = udf4; }
    public void setUdf5(String udf5) { this.udf5 = udf5; }
    public void setEnableAutoRefund(String enableAutoRefund) { this.enableAutoRefund = enableAutoRefund; }
    public void setOfferCode(String offerCode) { this.offerCode = offerCode; }
}
