/*
 * Shows the movies in a vertical list. The adapter is created once over an empty list that the
 * movie callback fills in place. A premium check and the movie load start together. The premium
 * callback saves the flag and expiry but does not refresh the adapter, so locks follow whichever
 * flag is saved when rows bind.
 */
package com.zenrozo.vidiox;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrozo.vidiox.network.ApiClient;
import com.zenrozo.vidiox.network.ApiService;
import com.zenrozo.vidiox.network.Movie;
import com.zenrozo.vidiox.network.MovieService;
import com.zenrozo.vidiox.network.response.MovieResponse;
import com.zenrozo.vidiox.network.response.PremiumStatusResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MovieListActivity extends AppCompatActivity {

    RecyclerView rvMovies;
    MovieAdapter adapter;
    /**
     * Shared with the adapter by reference. It must be changed in place, not reassigned, or the
     * adapter will keep showing the old list.
     */
    ArrayList<Movie> listMovie = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_list);

        rvMovies = findViewById(R.id.rvMovies);
        rvMovies.setLayoutManager(new LinearLayoutManager(this));

        // The adapter is attached while the list is empty, so the screen is blank until the movie
        // response arrives.
        adapter = new MovieAdapter(this, listMovie);
        rvMovies.setAdapter(adapter);

        checkPremiumStatus();
        loadMovies();
    }

    // ======================
    // CHECK PREMIUM DARI SERVER
    // ======================
    private void checkPremiumStatus() {

        ApiService api = ApiClient.getRetrofit().create(ApiService.class);

        api.getPremiumStatus(UserSession.getUserName(this), UserSession.getUserId(this))
                .enqueue(new Callback<PremiumStatusResponse>() {
                    @Override
                    public void onResponse(Call<PremiumStatusResponse> call,
                                           Response<PremiumStatusResponse> response) {

                        // Only successful responses update the session; otherwise the flag from
                        // login or home stays in effect.
                        if (response.isSuccessful() && response.body() != null) {
                            boolean isPremium = response.body().premium;

                            // simpan status terkini
                            UserSession.setPremium(MovieListActivity.this, isPremium);
                            UserSession.setPremiumExpires(MovieListActivity.this, response.body().expires);
                        }
                    }

                    // A failure is silent and leaves the saved premium state unchanged.
                    @Override
                    public void onFailure(Call<PremiumStatusResponse> call, Throwable t) {}
                });
    }

    // ======================
    // LOAD MOVIES DARI SERVER
    // ======================
    private void loadMovies() {
        MovieService api = ApiClient.getRetrofit().create(MovieService.class);

        api.getMovies(
                UserSession.getUserId(this),
                UserSession.getUserName(this)
        ).enqueue(new Callback<MovieResponse>() {
            @Override
            public void onResponse(Call<MovieResponse> call, Response<MovieResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // Clearing before addAll replaces the old rows instead of adding duplicates on
                    // each load.
                    listMovie.clear();
                    listMovie.addAll(response.body().getMovies());
                    adapter.notifyDataSetChanged();
                } else {
                    // A non-successful status and a network failure show the same message.
                    Toast.makeText(MovieListActivity.this, "Gagal memuat film", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<MovieResponse> call, Throwable t) {
                // The failure is logged under the "API" tag before the toast is shown.
                Log.e("API", "Error: " + t.getMessage());
                Toast.makeText(MovieListActivity.this, "Gagal memuat film", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
