package com.normevel.app.model.streaming.subtitles;

/**
 * One subtitle track of a stream: its language code, title and address.
 */
public class Subtitle {
    public String code;
    public String title;
    public String url;
}
