package sort;

import java.util.Comparator;

import com.normevel.app.model.streaming.subtitles.Subtitle;

/**
 * Orders items by title; kind picks the items. kind 1: subtitles, by title ignoring case, those
 * without a title last.
 */
public final class TitleComparator implements Comparator<Subtitle> {
    public final int kind;

    public TitleComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Subtitle a, Subtitle b) {
        if (a.title == null || b.title == null) {
            return a.title == null ? (b.title == null ? 0 : 1) : -1;
        }
        return a.title.compareToIgnoreCase(b.title);
    }
}
