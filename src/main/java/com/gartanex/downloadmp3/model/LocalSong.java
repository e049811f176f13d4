package com.gartanex.downloadmp3.model;

import android.os.Parcel;

import com.lzx.musiclibs.provider.SongInfo;

/**
 * A song stored on the device: its song URL is the local file path. It keeps its own CREATOR so
 * that it comes back as a LocalSong from a Bundle or Intent.
 */
public class LocalSong extends SongInfo {

    public LocalSong() {
    }

    protected LocalSong(Parcel in) {
        super(in);
    }

    public static final Creator<LocalSong> CREATOR = new Creator<LocalSong>() {
        @Override
        public LocalSong createFromParcel(Parcel in) {
            return new LocalSong(in);
        }

        @Override
        public LocalSong[] newArray(int size) {
            return new LocalSong[size];
        }
    };
}
