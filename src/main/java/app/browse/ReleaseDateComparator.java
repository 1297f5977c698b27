/*
 * Orders release entries by release date, newest first, by negating Date.compareTo; INSTANCE is a
 * shared instance.
 */
package app.browse;

import java.util.Comparator;

public final class ReleaseDateComparator implements Comparator {
    @Override
    public final int compare(Object object, Object object_2) {
        GameItem.ReleaseEntry release = (GameItem.ReleaseEntry) object;
        GameItem.ReleaseEntry release_2 = (GameItem.ReleaseEntry) object_2;

        return release.releaseDate.compareTo(release_2.releaseDate) * -1;
    }

    public static final ReleaseDateComparator INSTANCE = new ReleaseDateComparator();
}
