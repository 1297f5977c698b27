/*
 * Abstract base for pager adapters: subclasses supply the page count, page teardown, the start and
 * finish of an update pass and state restore, while the base sends a data-change notice to one
 * directly assigned observer and then to every observer registered on the observable.
 */
package pager;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.ViewGroup;

public abstract class PagerAdapterBase {
    public final DataSetObservable observable = new DataSetObservable();
    /**
     * A single extra observer, notified before the registered ones; null means none.
     */
    public DataSetObserver observer;

    public void notifyDataSetChanged() {
        // The observer field is read under the instance lock, and the registered observers are
        // notified only after the lock is released.
        synchronized (this) {
            DataSetObserver observer = this.observer;
            if (observer != null) {
                observer.onChanged();
            }
        }
        observable.notifyChanged();
    }

    public abstract int getCount();

    public abstract void startUpdate(ViewGroup container);

    public abstract void destroyItem(ViewGroup container, int position, Object object);

    public abstract void finishUpdate(ViewGroup container);

    /**
     * By default pages have no titles; subclasses override this to label them.
     */
    public CharSequence getPageTitle(int position) {
        return null;
    }

    public abstract void restoreState(Parcelable state, ClassLoader loader);
}
