/*
 * Defines a fixed catalog of eighteen wallpapers, built once when the class is first loaded. Each
 * entry links a preview image, a video, and the file name for that video. Callers read the catalog
 * through the single public static list.
 */
package com.studio.champion.notch.model;

import java.util.Arrays;
import java.util.List;

/**
 * Declares no methods; its only member is the shared list below.
 */
public class Wallpapers {
    /**
     * Arrays.asList returns a fixed-size list: set replaces an entry, but add or remove throw
     * UnsupportedOperationException. The field itself is not final, so it can be reassigned. Index
     * order follows the source order, not the id argument, so get(4) is the entry created with id
     * 9. Every image URL ends in .JPG and every video URL in .mp4. The file name is the video
     * URL's last path segment with %20 written as a space, as in double%20edge.mp4 and double
     * edge.mp4. The image URLs write the same gap as %2B, an encoded plus sign.
     */
    public static List<WallpaperItem> wallpapers = Arrays.asList(
            new WallpaperItem(
                    0,
                    "https://images.example/wallpapers/blue%2Bedge.JPG",
                    "https://files.example/wallpapers/edge.mp4",
                    "edge.mp4"
            ),
            new WallpaperItem(
                    1,
                    "https://images.example/wallpapers/double%2Bedge.JPG",
                    "https://files.example/wallpapers/double%20edge.mp4",
                    "double edge.mp4"
            ),
            new WallpaperItem(
                    2,
                    "https://images.example/wallpapers/jumping.JPG",
                    "https://files.example/wallpapers/jumping.mp4",
                    "jumping.mp4"
            ),
            new WallpaperItem(
                    3,
                    "https://images.example/wallpapers/pillow.JPG",
                    "https://files.example/wallpapers/pillow.mp4",
                    "pillow.mp4"
            ),
            new WallpaperItem(
                    9,
                    "https://images.example/wallpapers/bounce.JPG",
                    "https://files.example/wallpapers/bounce.mp4",
                    "bounce.mp4"
            ),
            new WallpaperItem(
                    4,
                    "https://images.example/wallpapers/rubber.JPG",
                    "https://files.example/wallpapers/rubber.mp4",
                    "rubber.mp4"
            ),
            new WallpaperItem(
                    5,
                    "https://images.example/wallpapers/water.JPG",
                    "https://files.example/wallpapers/water.mp4",
                    "water.mp4"
            ),
            new WallpaperItem(
                    6,
                    "https://images.example/wallpapers/blue%2Bwater.JPG",
                    "https://files.example/wallpapers/blue%20water.mp4",
                    "blue water.mp4"
            ),
            new WallpaperItem(
                    7,
                    "https://images.example/wallpapers/sea.JPG",
                    "https://files.example/wallpapers/sea.mp4",
                    "sea.mp4"
            ),
            new WallpaperItem(
                    8,
                    "https://images.example/wallpapers/red%2Bsky.JPG",
                    "https://files.example/wallpapers/red%20sky.mp4",
                    "red sky.mp4"
            ),
            new WallpaperItem(
                    10,
                    "https://images.example/wallpapers/bubble.JPG",
                    "https://files.example/wallpapers/bubble.mp4",
                    "bubble.mp4"
            ),
            new WallpaperItem(
                    11,
                    "https://images.example/wallpapers/circuit.JPG",
                    "https://files.example/wallpapers/circuit.mp4",
                    "circuit.mp4"
            ),
            new WallpaperItem(
                    12,
                    "https://images.example/wallpapers/heart.JPG",
                    "https://files.example/wallpapers/heart.mp4",
                    "heart.mp4"
            ),
            new WallpaperItem(
                    13,
                    "https://images.example/wallpapers/venom.JPG",
                    "https://files.example/wallpapers/venom.mp4",
                    "venom.mp4"
            ),
            new WallpaperItem(
                    14,
                    "https://images.example/wallpapers/disco.JPG",
                    "https://files.example/wallpapers/disco.mp4",
                    "disco.mp4"
            ),
            new WallpaperItem(
                    15,
                    "https://images.example/wallpapers/simple%2Bwater.JPG",
                    "https://files.example/wallpapers/simple%20water.mp4",
                    "simple water.mp4"
            ),
            new WallpaperItem(
                    16,
                    "https://images.example/wallpapers/space.JPG",
                    "https://files.example/wallpapers/space.mp4",
                    "space.mp4"
            ),
            new WallpaperItem(
                    17,
                    "https://images.example/wallpapers/star.JPG",
                    "https://files.example/wallpapers/star.mp4",
                    "star.mp4"
            )
    );
}
