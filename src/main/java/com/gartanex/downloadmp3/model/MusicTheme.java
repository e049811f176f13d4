package com.gartanex.downloadmp3.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.music.app.helper.ViewStyler;

/**
 * A background theme: a picture file of the user's (path), or a built-in picture (drawableIndex
 * 100 to 105), with its blur (dim, 0.1 meaning none) and alpha (0.5 to 1.0). The "+" cell of the
 * chooser is a theme with addItem set.
 * Callers use two names for three of the fields: filePath is path, isPromo is addItem (both are
 * only read after construction), and blur is dim (ThemeApplyClickListener writes blur, and
 * ViewStyler.applyTheme, which it calls next, takes it over into dim).
 */
public class MusicTheme implements Parcelable {

    public String path;
    public String filePath;
    public int drawableIndex;
    public float dim;
    public float blur;
    public float alpha;
    public boolean addItem;
    public boolean isPromo;
    public long id;

    public MusicTheme(String path, int drawableIndex, float dim, float alpha, boolean addItem, long id) {
        this.path = path;
        this.filePath = path;
        this.drawableIndex = drawableIndex;
        this.dim = dim;
        this.blur = dim;
        this.alpha = alpha;
        this.addItem = addItem;
        this.isPromo = addItem;
        this.id = id;
    }

    /** A custom theme from a picture file. */
    public MusicTheme(String filePath, long id) {
        this(filePath, 0, 0.1f, 1.0f, false, id);
    }

    /** The "+" cell. */
    public MusicTheme(boolean addItem) {
        this(null, 0, 0.1f, 1.0f, addItem, 0L);
    }

    /** A built-in theme. */
    public MusicTheme(int drawableIndex) {
        this(null, drawableIndex, 0.1f, 1.0f, false, 0L);
    }

    public boolean isCustom() {
        return !TextUtils.isEmpty(path);
    }

    /** The built-in picture's drawable, 0 for a custom theme. */
    public int getBackground() {
        return ViewStyler.drawables.get(drawableIndex);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MusicTheme)) {
            return false;
        }
        MusicTheme other = (MusicTheme) o;
        return TextUtils.equals(path, other.path)
                && drawableIndex == other.drawableIndex
                && Float.compare(dim, other.dim) == 0
                && Float.compare(alpha, other.alpha) == 0
                && addItem == other.addItem
                && id == other.id;
    }

    @Override
    public int hashCode() {
        int result = path != null ? path.hashCode() : 0;
        result = 31 * result + drawableIndex;
        result = 31 * result + Float.floatToIntBits(dim);
        result = 31 * result + Float.floatToIntBits(alpha);
        result = 31 * result + (addItem ? 1 : 0);
        return 31 * result + (int) (id ^ (id >>> 32));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeInt(drawableIndex);
        dest.writeFloat(dim);
        dest.writeFloat(alpha);
        dest.writeInt(addItem ? 1 : 0);
        dest.writeLong(id);
    }

    public static final Creator<MusicTheme> CREATOR = new Creator<MusicTheme>() {
        @Override
        public MusicTheme createFromParcel(Parcel in) {
            return new MusicTheme(in.readString(), in.readInt(), in.readFloat(), in.readFloat(), in.readInt() == 1, in.readLong());
        }

        @Override
        public MusicTheme[] newArray(int size) {
            return new MusicTheme[size];
        }
    };
}
