/*
 * Holds one artist's id, name, album count and song count, all fixed at construction; it has no
 * behaviour.
 */
package com.gartanex.downloadmp3.model;

/**
 * A device artist as MediaStore lists it.
 */
public class Artist {

    public final long id;
    public final String name;
    public final int albumCount;
    public final int songCount;

    public Artist(long id, String name, int albumCount, int songCount) {
        this.id = id;
        this.name = name;
        this.albumCount = albumCount;
        this.songCount = songCount;
    }
}
