/*
 * Orders release entries by ascending release date, using the date's compareTo. The adapter
 * argument is not kept, and anything other than a release entry fails the cast.
 */
package app.browse;

import java.util.Comparator;

public class ReleaseDateComparator2 implements Comparator {
    public ReleaseDateComparator2(ItemBrowserAdapter browserAdapter) {
    }

    @Override
    public int compare(Object o1, Object o2) {
        return ((GameItem.ReleaseEntry) o1).releaseDate.compareTo(((GameItem.ReleaseEntry) o2).releaseDate);
    }
}
