/*
 * Flattens a results response into one list of header rows and item rows, then passes it to an
 * expandable RecyclerView adapter base class. setResponse walks each group in order, adds a header
 * entry and then one entry per sublist item, hands the list to setItems, and expands every group.
 * Each entry carries its own view type: 1000 for headers and TYPE_ITEM for items.
 * onCreateViewHolder and onBindViewHolder switch on that type to pick the matching holder. Both
 * holders look up their entry by adapter position in the inherited visibleItems list.
 */
package ru.torlerel.app.ui.adapters;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import ru.torlerel.app.R;
import ru.torlerel.app.api.data.results.Results;
import ru.torlerel.app.api.data.results.ResultsSublistItem;
import ru.torlerel.app.api.response.ResultsResponse;
import ru.torlerel.app.ui.utils.RecyclerView.ExpandableRecyclerAdapter;

public class ResultsAdapter extends ExpandableRecyclerAdapter<ResultsAdapter.ResultsListItem> {

    /**
     * Тэг для логов
     */
    private static final String TAG = "ResultsAdapter";

    /**
     * The type for item rows. Header rows use the literal 1000, and both switches below test for
     * that same number.
     */
    public static final int TYPE_ITEM = 1001;

    /**
     * Rebuilt on every setResponse call and then passed to setItems.
     */
    protected ArrayList<ResultsListItem> mItems;

    /**
     * One flattened row. A header entry holds a Results and leaves mItem null; an item entry holds
     * a ResultsSublistItem and leaves mResults null.
     */
    public class ResultsListItem extends ListItem {

        private Results mResults;
        private ResultsSublistItem mItem;

        public ResultsListItem(Results results) {
            // 1000 marks a header row. It must stay equal to the case value used in both switches.
            super(1000);
            mResults = results;
        }

        public ResultsListItem(ResultsSublistItem item) {
            super(TYPE_ITEM);
            mItem = item;
        }

        /**
         * Call this only on header entries, where mResults is set.
         */
        public String getHeader() {
            return mResults.header;
        }

        /**
         * Only item entries return a non-null value here.
         */
        public ResultsSublistItem getItem() {
            return mItem;
        }
    }

    public ResultsAdapter(Context context) {
        super(context);
    }

    @Override
    public ExpandableRecyclerAdapter<ResultsAdapter.ResultsListItem>.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ExpandableRecyclerAdapter.ViewHolder holder;
        // Any type other than 1000 gets the item layout and an ItemViewHolder, including
        // TYPE_ITEM.
        switch (viewType) {
            case 1000:
                View itemViewHeader = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_results_header, parent, false);
                holder = new ResultsAdapter.HeaderViewHolder(itemViewHeader);
                break;
            default:
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_results, parent, false);
                holder = new ResultsAdapter.ItemViewHolder(itemView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ExpandableRecyclerAdapter.ViewHolder holder, int position) {
        // Each cast matches the holder that onCreateViewHolder built for the same view type.
        switch (getItemViewType(position)) {
            case 1000: {
                ResultsAdapter.HeaderViewHolder rhvh = (ResultsAdapter.HeaderViewHolder) holder;
                rhvh.bind(position);
                break;
            }
            default:
                ItemViewHolder rvh = (ItemViewHolder) holder;
                rvh.bind(position);
                break;
        }
    }

    /**
     * A null response gives an empty list. Otherwise group order is kept; for example, two groups
     * with 2 items and 1 item give header, item, item, header, item.
     */
    public void setResponse(@Nullable ResultsResponse data) {
        // Logs the response's string form under the STAKES tag.
        Log.d("STAKES", "" + data);
        if (data == null) {
            mItems = new ArrayList<>();
        } else {
            mItems = new ArrayList<>();
            for (Results r : data.root.resultsList) {
                mItems.add(new ResultsListItem(r));
                for (ResultsSublistItem item : r.resultsSublist) {
                    mItems.add(new ResultsListItem(item));
                }
            }
        }
        // setItems runs before expandAll, so the new groups start out expanded.
        setItems(mItems);
        expandAll();
    }

    public class ItemViewHolder extends ExpandableRecyclerAdapter<ResultsListItem>.ViewHolder {

        private final AppCompatTextView mTextViewHeader;
        private final AppCompatTextView mTextViewResult;
        private final AppCompatTextView mTextViewDate;

        public ItemViewHolder(View view) {
            super(view);
            mTextViewHeader = (AppCompatTextView) view.findViewById(R.id.textView_results_item_header);
            mTextViewResult = (AppCompatTextView) view.findViewById(R.id.textView_results_item_result);
            mTextViewDate = (AppCompatTextView) view.findViewById(R.id.textView_results_item_date);
        }

        public void bind(final int position) {
            // Looks the entry up in the inherited visibleItems list, not in mItems.
            ResultsListItem item = visibleItems.get(position);

            ResultsSublistItem i = item.getItem();
            mTextViewHeader.setText(i.header);

            // The result text is the header of the first main entry of the first item, so both of
            // those lists must be non-empty.
            mTextViewResult.setText(i.items.get(0).main.get(0).header);

            // The date string is shown exactly as the data gives it.
            mTextViewDate.setText(i.date);
        }
    }

    public class HeaderViewHolder extends ExpandableRecyclerAdapter.HeaderViewHolder {

        private final AppCompatTextView mTextViewHeader;
        private final ImageView mImageViewSport;

        public HeaderViewHolder(View view) {
            super(view);
            ImageView arrow = (ImageView) view.findViewById(R.id.header_arrow);
            // Hands the arrow view to the base header holder.
            setArrow(arrow);
            mTextViewHeader = (AppCompatTextView) view.findViewById(R.id.textView_resultsheader);
            mImageViewSport = (ImageView) view.findViewById(R.id.imageView_resultssport);
        }

        @Override
        public void bind(final int position) {
            // Runs the base header binding first, then sets this row's text.
            super.bind(position);
            ResultsListItem item = visibleItems.get(position);
            // Only header entries reach this holder, so getHeader has a Results to read.
            mTextViewHeader.setText(item.getHeader());
        }
    }
}
