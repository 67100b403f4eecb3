package com.zenrozo.vidiox.network.response;

public class PaymentResponse {

    public String payment_url;
}
