package com.zenrozo.vidiox.network;

import com.zenrozo.vidiox.network.response.MovieResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface MovieService {

    @GET("movies")
    Call<MovieResponse> getMovies(@Query("user_id") String user_id,
                                  @Query("username") String username);
}
