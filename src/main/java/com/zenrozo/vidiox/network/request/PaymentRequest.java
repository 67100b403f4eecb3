package com.zenrozo.vidiox.network.request;

import com.google.gson.annotations.SerializedName;

public class PaymentRequest {

    String username;
    String user_id;

    @SerializedName("package")
    String packageName;

    public PaymentRequest(String username, String user_id, String packageName) {
        this.username = username;
        this.user_id = user_id;
        this.packageName = packageName;
    }
}
