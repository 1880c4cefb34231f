/*
 * Read-only value holding a wallpaper's preview image URL, its video URL and a file name, each
 * read through its own getter. Each is returned exactly as passed, including null.
 */
package com.studio.champion.notch.model;

public class WallpaperItem {
    private String imageUrl;
    private String videoUrl;
    private String fileName;

    public WallpaperItem(int id, String imageUrl, String videoUrl, String fileName) {
        this.imageUrl = imageUrl;
        this.videoUrl = videoUrl;
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
