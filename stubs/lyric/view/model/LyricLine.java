// Replacement for lrcview's line model: one lyric line and the time (ms) it starts, ordered by time.
package lyric.view.model;

public class LyricLine implements Comparable<LyricLine> {
    private final long time;
    private final String text;

    public LyricLine(long time, String text) {
        this.time = time;
        this.text = text;
    }

    public long getTime() {
        return time;
    }

    public String getText() {
        return text;
    }

    @Override
    public int compareTo(LyricLine other) {
        return Long.compare(time, other.time);
    }
}
