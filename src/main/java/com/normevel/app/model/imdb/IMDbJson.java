package com.normevel.app.model.imdb;

/**
 * The JSON-LD block of a title's rating page; only its aggregate rating is read.
 */
public class IMDbJson {
    public AggregateRating aggregateRating;

    public static class AggregateRating {
        public String ratingValue;
    }
}
