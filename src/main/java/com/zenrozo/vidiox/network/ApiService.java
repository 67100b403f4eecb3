package com.zenrozo.vidiox.network;

import com.zenrozo.vidiox.network.request.PaymentRequest;
import com.zenrozo.vidiox.network.response.PaymentResponse;
import com.zenrozo.vidiox.network.response.PremiumStatusResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {

    @GET("premium_status")
    Call<PremiumStatusResponse> getPremiumStatus(@Query("username") String username,
                                                 @Query("user_id") String user_id);

    @POST("create_payment")
    Call<PaymentResponse> createPayment(@Body PaymentRequest request);
}
