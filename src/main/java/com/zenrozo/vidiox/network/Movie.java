package com.zenrozo.vidiox.network;

public class Movie {

    private String title;
    private String thumb_url;
    private String hls_url;
    private int isPremium;

    public String getTitle() {
        return title;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public String getHls_url() {
        return hls_url;
    }

    public int getIsPremium() {
        return isPremium;
    }
}
