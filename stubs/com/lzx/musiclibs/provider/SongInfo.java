// Replacement for the music player library's song model (com.lzx.musiclibs, not served): the fields
// the app reads and writes, under their names and under the one-letter names its callers use.
package com.lzx.musiclibs.provider;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * One song of the player queue. Two songs are equal when their song ids are, so a song found
 * again after a Bundle or Intent copy is the same song; songs without an id compare by URL.
 */
public class SongInfo implements Parcelable {

    private String songId;
    private String songName;
    /** A stream URL, or the file path of a song on the device. */
    private String songUrl;
    private String artist;
    private String artistId;
    private String albumName;
    private String albumId;
    private int trackNumber;
    private String songCover;
    /** The source tag ("video_ymic_music", "kugou_music", ...); empty for songs on the device. */
    private String type;
    /** The page the streams of a remote song are resolved from. */
    private String youtubeUrl;
    /** Where a downloaded copy is or will be kept. */
    private String localPath;
    private String uploader;
    private String year;
    private boolean mv;
    private String originSource;
    private String lyrics;

    public SongInfo() {
    }

    protected SongInfo(Parcel in) {
        songId = in.readString();
        songName = in.readString();
        songUrl = in.readString();
        artist = in.readString();
        artistId = in.readString();
        albumName = in.readString();
        albumId = in.readString();
        trackNumber = in.readInt();
        songCover = in.readString();
        type = in.readString();
        youtubeUrl = in.readString();
        localPath = in.readString();
        uploader = in.readString();
        year = in.readString();
        mv = in.readInt() != 0;
        originSource = in.readString();
        lyrics = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(songId);
        dest.writeString(songName);
        dest.writeString(songUrl);
        dest.writeString(artist);
        dest.writeString(artistId);
        dest.writeString(albumName);
        dest.writeString(albumId);
        dest.writeInt(trackNumber);
        dest.writeString(songCover);
        dest.writeString(type);
        dest.writeString(youtubeUrl);
        dest.writeString(localPath);
        dest.writeString(uploader);
        dest.writeString(year);
        dest.writeInt(mv ? 1 : 0);
        dest.writeString(originSource);
        dest.writeString(lyrics);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SongInfo> CREATOR = new Creator<SongInfo>() {
        @Override
        public SongInfo createFromParcel(Parcel in) {
            return new SongInfo(in);
        }

        @Override
        public SongInfo[] newArray(int size) {
            return new SongInfo[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SongInfo)) return false;
        SongInfo other = (SongInfo) o;
        return songId != null ? songId.equals(other.songId)
                : other.songId == null && Objects.equals(songUrl, other.songUrl);
    }

    @Override
    public int hashCode() {
        return songId != null ? songId.hashCode() : Objects.hashCode(songUrl);
    }

    public String getSongId() { return songId; }
    public void setSongId(String songId) { this.songId = songId; }
    public String getSongName() { return songName; }
    public void setSongName(String songName) { this.songName = songName; }
    public String getSongUrl() { return songUrl; }
    public void setSongUrl(String songUrl) { this.songUrl = songUrl; }
    public String getFilePath() { return getSongUrl(); }
    public String getArtist() { return artist; }
    public void setArtist(String artist) { this.artist = artist; }
    public String getArtistId() { return artistId; }
    public String getAlbumName() { return albumName; }
    public void setAlbumName(String albumName) { this.albumName = albumName; }
    public String getAlbumId() { return albumId; }
    public void setAlbumId(String albumId) { this.albumId = albumId; }
    public int getTrackNumber() { return trackNumber; }
    public void setTrackNumber(int trackNumber) { this.trackNumber = trackNumber; }
    public String getSongCover() { return songCover; }
    public void setSongCover(String songCover) { this.songCover = songCover; }
    public String getCoverUrl() { return getSongCover(); }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getSource() { return getType(); }
    public String getYoutubeUrl() { return youtubeUrl; }
    public void setYoutubeUrl(String youtubeUrl) { this.youtubeUrl = youtubeUrl; }
    public String getVideoId() { return getYoutubeUrl(); }
    public void setLocalPath(String localPath) { this.localPath = localPath; }
    public String getOriginSource() { return originSource; }
    public String getUploader() { return uploader; }
    public String getLyrics() { return lyrics; }

    // The one-letter names the app's callers use: getters first.
    public String e() { return albumId; }
    public String f() { return albumName; }
    public String h() { return artist; }
    public String j() { return localPath; }
    public String p() { return songCover; }
    public String q() { return songId; }
    public String r() { return songName; }
    public String s() { return songUrl; }
    public int t() { return trackNumber; }
    public String u() { return type; }
    public String v() { return youtubeUrl; }
    public boolean w() { return mv; }

    // Setters.
    public void a(boolean mv) { this.mv = mv; }
    public void b(int trackNumber) { this.trackNumber = trackNumber; }
    public void b(String albumId) { this.albumId = albumId; }
    public void c(String albumName) { this.albumName = albumName; }
    public void d(String artist) { this.artist = artist; }
    public void e(String artistId) { this.artistId = artistId; }
    public void f(String uploader) { this.uploader = uploader; }
    public void g(String localPath) { this.localPath = localPath; }
    public void j(String songCover) { this.songCover = songCover; }
    public void k(String songId) { this.songId = songId; }
    public void l(String songName) { this.songName = songName; }
    public void m(String songUrl) { this.songUrl = songUrl; }
    public void n(String type) { this.type = type; }
    public void o(String year) { this.year = year; }
    public void p(String youtubeUrl) { this.youtubeUrl = youtubeUrl; }
}
