/*
 * Shows a flat list of headers and their items, with groups that open and close. allItems keeps
 * the full list as given, and visibleItems holds the rows on screen. No expanded flag is stored:
 * isExpanded works it out from whether the row after a header is an item. toggleExpanded either
 * removes the rows up to the next header, or copies the header's items back from allItems after
 * finding the header there. A tap on a header row calls toggleExpanded, then redraws that row's
 * arrow.
 */
package ru.torlerel.app.ui.utils.RecyclerView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * A flat list of headers (TYPE_HEADER), each followed by its items. Tapping a header shows or
 * hides the items up to the next header. Groups start collapsed; expandAll opens them all.
 */
public abstract class ExpandableRecyclerAdapter<T extends ExpandableRecyclerAdapter.ListItem>
        extends RecyclerView.Adapter<ExpandableRecyclerAdapter<T>.ViewHolder> {

    /**
     * The item type that marks a header. Subclasses must give their own items a different type.
     */
    public static final int TYPE_HEADER = 1000;

    protected Context mContext;
    /**
     * The full list in setItems order. It is the source of a group's items when the group opens.
     */
    protected List<T> allItems = new ArrayList<>();
    /**
     * The rows on screen; positions here are adapter positions.
     */
    protected List<T> visibleItems = new ArrayList<>();

    public ExpandableRecyclerAdapter(Context context) {
        mContext = context;
    }

    public static class ListItem {
        /**
         * Read by getItemViewType and compared with TYPE_HEADER throughout.
         */
        public int ItemType;

        public ListItem(int itemType) {
            ItemType = itemType;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }
    }

    /**
     * A non-static inner class, so it can call the adapter's toggleExpanded and isExpanded.
     */
    public class HeaderViewHolder extends ViewHolder {
        private ImageView arrow;

        public HeaderViewHolder(View view) {
            super(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A header that is being removed reports NO_POSITION and is ignored.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        toggleExpanded(position);
                        updateArrow(position);
                    }
                }
            });
        }

        public void setArrow(ImageView arrow) {
            this.arrow = arrow;
        }

        public void bind(int position) {
            updateArrow(position);
        }

        private void updateArrow(int position) {
            if (arrow != null) {
                // Rotated 180 degrees while the group is open, 0 while it is closed.
                arrow.setRotation(isExpanded(position) ? 180 : 0);
            }
        }
    }

    @Override
    public int getItemCount() {
        return visibleItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return visibleItems.get(position).ItemType;
    }

    /**
     * Takes headers followed by their items and shows only the headers (and any items before the
     * first header).
     */
    public void setItems(List<T> items) {
        // A null list becomes empty. Any other list is kept as given.
        allItems = items == null ? new ArrayList<T>() : items;
        visibleItems = new ArrayList<>();
        // For example, [x, H1, a, b, H2, c] shows as [x, H1, H2]: items after the first header are
        // hidden, and x comes before any header.
        boolean underHeader = false;
        for (T item : allItems) {
            if (item.ItemType == TYPE_HEADER) {
                underHeader = true;
                visibleItems.add(item);
            } else if (!underHeader) {
                visibleItems.add(item);
            }
        }
        notifyDataSetChanged();
    }

    public void expandAll() {
        // A copy, so that removing rows never changes allItems.
        visibleItems = new ArrayList<>(allItems);
        notifyDataSetChanged();
    }

    /**
     * A header is expanded when the row after it is one of its items.
     */
    protected boolean isExpanded(int position) {
        // A header in the last row, or followed by another header, counts as collapsed. A header
        // with no items therefore always reads as collapsed.
        return position + 1 < visibleItems.size() && visibleItems.get(position + 1).ItemType != TYPE_HEADER;
    }

    protected void toggleExpanded(int position) {
        if (isExpanded(position)) {
            int count = 0;
            // With visible rows [H1, a, b, H2], toggling 0 removes a and b. count becomes 2, and
            // rows 1 to 2 are reported as removed.
            while (position + 1 < visibleItems.size() && visibleItems.get(position + 1).ItemType != TYPE_HEADER) {
                visibleItems.remove(position + 1);
                count++;
            }
            notifyItemRangeRemoved(position + 1, count);
        } else {
            // indexOf compares with equals, so equal items match the first one. For allItems [x,
            // H1, a, b, H2, c], H1 is at index 1, and a and b are inserted after the header.
            int index = allItems.indexOf(visibleItems.get(position));
            List<T> children = new ArrayList<>();
            for (int i = index + 1; i < allItems.size() && allItems.get(i).ItemType != TYPE_HEADER; i++) {
                children.add(allItems.get(i));
            }
            visibleItems.addAll(position + 1, children);
            notifyItemRangeInserted(position + 1, children.size());
        }
    }
}
