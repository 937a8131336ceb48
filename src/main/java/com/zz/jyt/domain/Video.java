/*
 * Holds one video series entry: id, name, cover image, and episode and play counters.
 */
package com.zz.jyt.domain;

public class Video {
    private String videoid;
    private String name;
    private String videoimg;
    /**
     * The counters are ints, so unset values read as 0.
     */
    private int episodecount;//目前集数
    private int playcount; // 播放次数
    private int currentepisode;//当前集数

    public String getVideoid() {
        return videoid == null ? "" : videoid;
    }

    public void setVideoid(String videoid) {
        this.videoid = videoid;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The only String getter in this class that returns null when the value is unset.
     */
    public String getVideoimg() {
        return videoimg;
    }

    public void setVideoimg(String videoimg) {
        this.videoimg = videoimg;
    }

    public int getEpisodecount() {
        return episodecount;
    }

    public void setEpisodecount(int episodecount) {
        this.episodecount = episodecount;
    }

    public int getPlaycount() {
        return playcount;
    }

    public void setPlaycount(int playcount) {
        this.playcount = playcount;
    }

    public int getCurrentepisode() {
        return currentepisode;
    }

    public void setCurrentepisode(int currentepisode) {
        this.currentepisode = currentepisode;
    }
}
