/*
 * Flattens a list of sections into one ListView. Each section takes one caption row plus its
 * adapter's rows, so getCount, locate and getItemViewType all walk the sections in order,
 * subtracting each section's size until the position falls inside one. A shared observer
 * registered on every section adapter turns any change in a section into a change of the whole
 * list. View types are shared out the same way: type 0 for captions, then each section's types
 * shifted past those of the sections before it.
 */
package net.sytador.common.qstyle.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter made of sections, each a caption row followed by the rows of its own adapter.
 * Subclasses draw the caption rows. Caption rows are not clickable; getItem of a section row is
 * that section adapter's item.
 */
public abstract class AListViewWithHeaderAdapter extends BaseAdapter {

    private static final int TYPE_SECTION_HEADER = 0;

    private static class Section {
        final String caption;
        final Adapter adapter;

        Section(String caption, Adapter adapter) {
            this.caption = caption;
            this.adapter = adapter;
        }
    }

    private final List<Section> mSections = new ArrayList<>();

    /**
     * Registered on every section adapter by addSection and removed by clear, so a section's
     * change or invalidation redraws the whole list.
     */
    private final DataSetObserver mSectionObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    public AListViewWithHeaderAdapter() {
        super();
    }

    /**
     * Draws the caption row of a section. index is the row's list position.
     */
    abstract protected View getHeaderView(String caption, int index, View convertView, ViewGroup parent);

    public void addSection(String caption, Adapter adapter) {
        mSections.add(new Section(caption, adapter));
        adapter.registerDataSetObserver(mSectionObserver);
        notifyDataSetChanged();
    }

    public void clear() {
        for (Section section : mSections) {
            section.adapter.unregisterDataSetObserver(mSectionObserver);
        }
        // Observers come off before the list is emptied, so dropped adapters no longer notify this
        // one.
        mSections.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int total = 0;
        for (Section section : mSections) {
            // The +1 is the caption row: sections of 2 and 3 rows give 3 + 4 = 7 positions.
            total += section.adapter.getCount() + 1;
        }
        return total;
    }

    /**
     * The section holding the list position, and the position within it (-1 for its caption), or
     * null past the end.
     */
    private Object[] locate(int position) {
        for (Section section : mSections) {
            int size = section.adapter.getCount() + 1;
            if (position < size) {
                return new Object[]{section, position - 1};
            }
            // With sections of 2 and 3 rows, position 4 is past the first section's 3 positions
            // and becomes 1, which falls inside the second section as inner index 0, its first
            // row.
            position -= size;
        }
        return null;
    }

    @Override
    public Object getItem(int position) {
        Object[] found = locate(position);
        if (found == null) {
            return null;
        }
        Section section = (Section) found[0];
        int inner = (Integer) found[1];
        return inner < 0 ? section.caption : section.adapter.getItem(inner);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        int total = 1;
        for (Section section : mSections) {
            total += section.adapter.getViewTypeCount();
        }
        return total;
    }

    @Override
    public int getItemViewType(int position) {
        // Section types start after the caption type: with sections of 1 and 2 types, the first
        // section's rows get type 1 and the second's get 2 and 3.
        int typeOffset = TYPE_SECTION_HEADER + 1;
        for (Section section : mSections) {
            int size = section.adapter.getCount() + 1;
            // Checked before the size test because position has been reduced to this section's own
            // offset, where 0 is its caption.
            if (position == 0) {
                return TYPE_SECTION_HEADER;
            }
            if (position < size) {
                return typeOffset + section.adapter.getItemViewType(position - 1);
            }
            position -= size;
            typeOffset += section.adapter.getViewTypeCount();
        }
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Caption rows report the header type and so are disabled, which keeps them from being
        // clicked.
        return getItemViewType(position) != TYPE_SECTION_HEADER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object[] found = locate(position);
        Section section = (Section) found[0];
        int inner = (Integer) found[1];
        if (inner < 0) {
            return getHeaderView(section.caption, position, convertView, parent);
        }
        return section.adapter.getView(inner, convertView, parent);
    }
}
