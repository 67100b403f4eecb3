/*
 * Binds a movie list into grid or list items, each with a Glide thumbnail and a title. Premium
 * items are dimmed and get a lock when the saved session is not premium. Tapping an item asks the
 * server again, saves the fresh flag, and then opens either the player with the item's HLS URL or
 * the subscribe screen. The lock shown at bind time comes from the saved flag, while the decision
 * on tap comes from the live server answer.
 */
package com.zenrozo.vidiox;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrozo.vidiox.network.ApiClient;
import com.zenrozo.vidiox.network.ApiService;
import com.zenrozo.vidiox.network.Movie;
import com.zenrozo.vidiox.network.response.PremiumStatusResponse;
import com.bumptech.glide.Glide;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MovieAdapter extends RecyclerView.Adapter<MovieAdapter.MovieHolder> {

    private final Context ctx;
    /**
     * Held by reference. MovieListActivity changes this same list in place and calls
     * notifyDataSetChanged. It must not be null, since getItemCount calls size() on it.
     */
    private final List<Movie> list;

    public MovieAdapter(Context ctx, List<Movie> list) {
        this.ctx = ctx;
        this.list = list;
    }

    @NonNull
    @Override
    public MovieHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View v = LayoutInflater.from(ctx)
                .inflate(R.layout.item_movie, parent, false);
        return new MovieHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MovieHolder holder, int pos) {

        Movie m = list.get(pos);

        holder.txtTitle.setText(m.getTitle());

        // Black is shown while loading and if the thumbnail fails to load.
        Glide.with(ctx)
                .load(m.getThumb_url())
                .placeholder(new ColorDrawable(Color.BLACK))
                .error(new ColorDrawable(Color.BLACK))
                .into(holder.imgThumb);

        // Read on every bind, so calling notifyDataSetChanged after saving a new flag redraws the
        // locks.
        boolean premium = UserSession.isPremium(ctx);

        // ===== LOCK IF PREMIUM AND USER NOT PAID =====
        if (m.getIsPremium() == 1 && !premium) {
            // Example: an item with isPremium 1 and a saved flag of false is shown at 0.5 alpha
            // with the lock appended. Any other isPremium value, such as 0, shows normally.
            holder.itemView.setAlpha(0.5f);
            holder.txtTitle.setText(m.getTitle() + " \ud83d\udd12");
        } else {
            // Alpha has to be reset because holders are reused. The title is already reset by the
            // setText call above.
            holder.itemView.setAlpha(1f);
        }

        // The listener captures this item's Movie, so a recycled holder's new bind replaces it
        // with the new item.
        holder.itemView.setOnClickListener(v -> {

            // CEK STATUS PREMIUM KE SERVER SAAT KLIK
            ApiService api = ApiClient.getRetrofit().create(ApiService.class);

            api.getPremiumStatus(
                    UserSession.getUserName(ctx),
                    UserSession.getUserId(ctx)
            ).enqueue(new Callback<PremiumStatusResponse>() {
                @Override
                public void onResponse(Call<PremiumStatusResponse> call,
                                       Response<PremiumStatusResponse> response) {

                    if (response.isSuccessful() && response.body() != null) {

                        boolean premiumNow = response.body().premium;

                        // Only the flag is saved here, not the expiry. Later binds use this value.
                        UserSession.setPremium(ctx, premiumNow);

                        // ===== BLOCK IF PREMIUM AND USER NOT PAID =====
                        if (m.getIsPremium() == 1 && !premiumNow) {
                            // Subscribe is started from the adapter's context. Both callers pass
                            // an Activity as that context.
                            Toast.makeText(ctx, "Premium habis!", Toast.LENGTH_SHORT).show();
                            ctx.startActivity(new Intent(ctx, SubscribeActivity.class));
                            return;
                        }

                        // ===== BUKA PLAYER =====
                        Intent i = new Intent(ctx, MoviePlayerActivity.class);
                        // The key "video_url" is what the player activity reads; the value is the
                        // item's HLS URL.
                        i.putExtra("video_url", m.getHls_url());
                        ctx.startActivity(i);

                    } else {
                        // A non-successful response blocks playback even for free items, because
                        // every tap waits for the server.
                        Toast.makeText(ctx, "Gagal konek server!", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<PremiumStatusResponse> call, Throwable t) {
                    Toast.makeText(ctx, "Koneksi error!", Toast.LENGTH_SHORT).show();
                }
            });

        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class MovieHolder extends RecyclerView.ViewHolder {

        ImageView imgThumb;
        TextView txtTitle;

        MovieHolder(View v) {
            super(v);
            imgThumb = v.findViewById(R.id.imgThumb);
            txtTitle = v.findViewById(R.id.txtTitle);
        }
    }
}
