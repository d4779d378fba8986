package com.valsavik.cleaner.storage.bean;

/**
 * 音乐文件信息
 */
public class Music {
    private String title;
    private String artist;
    private String url;
    private String album;
    // 时长，毫秒
    private int duration;
    // 文件大小，字节
    private int size;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
