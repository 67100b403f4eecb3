package com.zenrozo.vidiox.network.response;

import com.zenrozo.vidiox.network.Movie;

import java.util.List;

public class MovieResponse {

    private List<Movie> movies;

    public List<Movie> getMovies() {
        return movies;
    }
}
