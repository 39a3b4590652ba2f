package unnamed;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base class providing the adapter to populate pages inside of a
 * ViewPager. You will most likely want to use a more specific
 * implementation of this, such as
 * {@link android.support.v4.app.FragmentPagerAdapter} or
 * {@link android.support.v4.app.FragmentStatePagerAdapter}.
 *
 * <p>
 * When you implement a PagerAdapter, you must override the following methods at
 * minimum:
 * </p>
 * <ul>
 * <li>{@link #instantiateItem(View, int)}</li>
 * <li>{@link #destroyItem(View, int, Object)}</li>
 * <li>{@link #getCount3()}</li>
 * <li>{@link #isViewFromObject(View, Object)}</li>
 * </ul>
 *
 * <p>
 * PagerAdapter is more general than the adapters used for
 * {@link android.widget.AdapterView AdapterView} classes. Instead of providing
 * a View recycling mechanism directly ViewPager uses callbacks to indicate the
 * steps taken during an update. A PagerAdapter may implement a form of View
 * recycling if desired or use a more sophisticated method of managing page
 * Views such as
 * {@link android.support.v4.app.FragmentTransaction FragmentTransaction}.
 * </p>
 */
public abstract class PagerAdapterBase {
    /**
     * Observers registered below are notified through notifyDataSetChanged.
     */
    private DataSetObservable mObservable = new DataSetObservable();

    /**
     * Return the number of views available.
     */
    public abstract int getCount3();

    /**
     * Called when a change in the shown pages is being made.
     *
     * @param container The containing View which is displaying this adapter's
     *                  page views.
     */
    public void startUpdate(ViewGroup container) {
        // ViewGroup overloads forward to the View overloads. Overriding only a ViewGroup overload
        // means the View one is never reached through it.
        startUpdate((View) container);
    }

    /**
     * Called when a change in the shown pages is being made.
     *
     * @param container The containing View which is displaying this adapter's
     *                  page views.
     */
    public void startUpdate(View container) {
    }

    /**
     * Create the page for the given position. The adapter is responsible for
     * adding the view to the container given here, although it only must ensure
     * this is done by the time it returns from {@link #finishUpdate(ViewGroup)}.
     *
     * @param container The containing View in which the page will be shown.
     * @param position  The page position to be instantiated.
     * @return Returns an Object representing the new page. This does not need
     * to be a View, but can be some other container of the page.
     */
    public Object instantiateItem(ViewGroup container, int position) {
        // A subclass must override one of the instantiateItem overloads. Otherwise the View
        // version throws UnsupportedOperationException.
        return instantiateItem((View) container, position);
    }

    /**
     * Create the page for the given position. The adapter is responsible for
     * adding the view to the container given here, although it only must ensure
     * this is done by the time it returns from {@link #finishUpdate(View)}.
     *
     * @param container The containing View in which the page will be shown.
     * @param position  The page position to be instantiated.
     * @return Returns an Object representing the new page. This does not need
     * to be a View, but can be some other container of the page.
     */
    public Object instantiateItem(View container, int position) {
        throw new UnsupportedOperationException(
                "Required method instantiateItem was not overridden");
    }

    /**
     * Remove a page for the given position. The adapter is responsible for
     * removing the view from its container, although it only must ensure this
     * is done by the time it returns from {@link #finishUpdate(ViewGroup)}.
     *
     * @param container The containing View from which the page will be removed.
     * @param position  The page position to be removed.
     * @param object    The same object that was returned by
     *                  {@link #instantiateItem(View, int)}.
     */
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The same rule applies to destroyItem. With no override, the View version throws.
        destroyItem((View) container, position, object);
    }

    /**
     * Remove a page for the given position. The adapter is responsible for
     * removing the view from its container, although it only must ensure this
     * is done by the time it returns from {@link #finishUpdate(View)}.
     *
     * @param container The containing View from which the page will be removed.
     * @param position  The page position to be removed.
     * @param object    The same object that was returned by
     *                  {@link #instantiateItem(View, int)}.
     */
    public void destroyItem(View container, int position, Object object) {
        throw new UnsupportedOperationException(
                "Required method destroyItem was not overridden");
    }

    /**
     * Called to inform the adapter of which item is currently considered to be
     * the "primary", that is the one show to the user as the current page.
     *
     * @param container The containing View from which the page will be removed.
     * @param position  The page position that is now the primary.
     * @param object    The same object that was returned by
     *                  {@link #instantiateItem(View, int)}.
     */
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Forwards to the View overload, which does nothing by default.
        setPrimaryItem((View) container, position, object);
    }

    /**
     * Called to inform the adapter of which item is currently considered to be
     * the "primary", that is the one show to the user as the current page.
     *
     * @param container The containing View from which the page will be removed.
     * @param position  The page position that is now the primary.
     * @param object    The same object that was returned by
     *                  {@link #instantiateItem(View, int)}.
     */
    public void setPrimaryItem(View container, int position, Object object) {
    }

    /**
     * Called when the a change in the shown pages has been completed. At this
     * point you must ensure that all of the pages have actually been added or
     * removed from the container as appropriate.
     *
     * @param container The containing View which is displaying this adapter's
     *                  page views.
     */
    public void finishUpdate(ViewGroup container) {
        // Forwards to the View overload, which does nothing by default.
        finishUpdate((View) container);
    }

    /**
     * Called when the a change in the shown pages has been completed. At this
     * point you must ensure that all of the pages have actually been added or
     * removed from the container as appropriate.
     *
     * @param container The containing View which is displaying this adapter's
     *                  page views.
     */
    public void finishUpdate(View container) {
    }

    /**
     * Return true if the value returned from
     * {@link #instantiateItem(View, int)} is associated with the given
     * view. This may be het same as the view itself, or may be an object
     * used to represent the view.
     *
     * @param view   Page View to check for association with
     *               <code>object</code>
     * @param object Object to check for association with
     *               <code>view</code>
     * @return Returns true if <code>view</code> is a top-level view
     * associated with <code>object</code>
     */
    public abstract boolean isViewFromObject(View view, Object object);

    /**
     * Save any instance state associated with this adapter and its pages that
     * should be restored if the current UI state needs to be reconstructed.
     *
     * @return Saved state for this adapter
     */
    public Parcelable saveState() {
        // null means this adapter has no state to save.
        return null;
    }

    /**
     * Restore any instance state associated with this adapter and its pages
     * that was previously saved by <code>saveState()</code>.
     *
     * @param state      State previously saved by a call to
     *                   {@link #saveState()}
     * @param classLoader A ClassLoader that should be used to instantiate any restored
     *                   objects.
     */
    public void restoreState(Parcelable state, ClassLoader classLoader) {
    }

    /**
     * Called when the host view is attempting to determine if an item's
     * position has changed.
     *
     * <p>The default implementation assumes that items will never
     * change position and always returns -1 (position unchanged).
     *
     * @param object Object representing an item, previously returned by a call to
     *               {@link #instantiateItem(View, int)}.
     * @return object's new position index, or -1 if the object's
     * position has not changed.
     */
    public int getItemPosition(Object object) {
        // With -1 for every object, pages keep their positions after notifyDataSetChanged.
        // Override to report moved items.
        return -1/* POSITION_UNCHANGED */;
    }

    /**
     * This method should be called by the application if the data backing this adapter has changed
     * and associated views should update.
     */
    public void notifyDataSetChanged() {
        mObservable.notifyChanged();
    }

    /**
     * Register an observer to receive callbacks related to the adapter's data changing.
     *
     * @param observer The {@link android.database.DataSetObserver} which will receive callbacks.
     */
    public void registerDataSetObserver(DataSetObserver observer) {
        mObservable.registerObserver(observer);
    }

    /**
     * Unregister an observer from callbacks related to the adapter's data changing.
     *
     * @param observer The {@link android.database.DataSetObserver} which will be unregistered.
     */
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mObservable.unregisterObserver(observer);
    }

    /**
     * Return the proportional width of a given page as a percentage of the
     * ViewPager width from 0.f to 1.f, where 1.f means the page should fill
     * the ViewPager entirely and 0.f means the page should be omitted from
     * paging.
     *
     * @param position The position in the adapter of the page to give a
     *                 proportional width.
     * @return The requested percentage of the ViewPager total width to be
     * filled by this page.
     */
    public float getPageWidth(int position) {
        // 1.f fills the pager. For example, 0.5f shows two pages side by side.
        return 1.f;
    }
}
