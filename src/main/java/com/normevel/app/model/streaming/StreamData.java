package com.normevel.app.model.streaming;

import com.normevel.app.model.streaming.subtitles.Subtitle;

import java.util.List;

/**
 * A post's stream data (the JSON of its "stream_data"): where the stream plays from (url), its
 * description, trailer, module, subtitles, rating, programme guide (epgUrl) and rating-site id
 * (dbId).
 */
public class StreamData {
    public String url;
    public String description;
    public String trailer;
    public String module;
    public List<Subtitle> subtitles;
    public String rating;
    public String epgUrl;
    public String dbId;
}
