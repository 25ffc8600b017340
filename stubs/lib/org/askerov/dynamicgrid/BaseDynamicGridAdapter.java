// Stand-in for the unavailable org.askerov.dynamicgrid library: a small working replacement with the members this app calls.
package org.askerov.dynamicgrid;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter over a mutable copy of the given items. Each item object keeps the same id while it is
 * moved, so the grid can follow it.
 */
public abstract class BaseDynamicGridAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<Object> mItems;
    private final Map<Object, Long> mIdMap = new IdentityHashMap<>();
    private final int mColumnCount;
    private long mNextId = 0;

    protected BaseDynamicGridAdapter(Context context, List<?> items, int columnCount) {
        mContext = context;
        mItems = new ArrayList<>(items);
        mColumnCount = columnCount;
        for (Object item : mItems) {
            if (!mIdMap.containsKey(item)) {
                mIdMap.put(item, mNextId++);
            }
        }
    }

    public Context getContext() {
        return mContext;
    }

    public int getColumnCount() {
        return mColumnCount;
    }

    public List<Object> getItems() {
        return mItems;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        if (position < 0 || position >= mItems.size()) {
            return -1;
        }
        Long id = mIdMap.get(mItems.get(position));
        return id != null ? id : -1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Moves the item at originalPosition to newPosition; the items between shift by one.
     */
    public void reorderItems(int originalPosition, int newPosition) {
        if (originalPosition == newPosition
                || originalPosition < 0 || originalPosition >= mItems.size()
                || newPosition < 0 || newPosition >= mItems.size()) {
            return;
        }
        Object item = mItems.remove(originalPosition);
        mItems.add(newPosition, item);
        notifyDataSetChanged();
    }
}
