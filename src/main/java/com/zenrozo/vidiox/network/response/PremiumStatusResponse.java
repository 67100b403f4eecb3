package com.zenrozo.vidiox.network.response;

public class PremiumStatusResponse {

    public boolean premium;

    // "yyyy-MM-dd HH:mm:ss", null jika tidak ada
    public String expires;
}
