/*
 * RecyclerView adapter base that hands the current click listener and the item position to every
 * holder it binds; a listener set later only reaches holders bound after that.
 */
package ru.torlerel.app.ui.utils.RecyclerView;

import android.support.v7.widget.RecyclerView;

public abstract class ClickSupportAdapter<T extends ClickSupportViewHolder> extends RecyclerView.Adapter<T> implements IClickSupport {
    public IAdapterClickListener mListener;

    @Override
    public void onBindViewHolder(T holder, int position) {
        holder.bind(mListener, position);
    }

    @Override
    public void setAdapterClickListener(IAdapterClickListener listener) {
        mListener = listener;
    }
}
