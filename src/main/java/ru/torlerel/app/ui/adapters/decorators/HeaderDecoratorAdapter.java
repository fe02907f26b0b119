/*
 * Contract that lets an adapter's rows be grouped under headers: a header id for each position,
 * plus creating and binding a header view for an id.
 */
package ru.torlerel.app.ui.adapters.decorators;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public interface HeaderDecoratorAdapter<T extends RecyclerView.ViewHolder>
{
    long getHeaderId(int position);
    void onBindHeaderViewHolder(T holder, long id);
    T onCreateHeaderViewHolder(ViewGroup parent);
}
