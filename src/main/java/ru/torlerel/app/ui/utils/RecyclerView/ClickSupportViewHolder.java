package ru.torlerel.app.ui.utils.RecyclerView;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A row of a ClickSupportAdapter: a tap on the whole row goes to the adapter's listener.
 */
public class ClickSupportViewHolder extends RecyclerView.ViewHolder {

    public ClickSupportViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Called on every bind. A null listener leaves the row without a click handler.
     */
    public void bind(final IClickSupport.IAdapterClickListener listener, final int position) {
        if (listener == null) {
            itemView.setOnClickListener(null);
            return;
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(ClickSupportViewHolder.this, position);
            }
        });
    }
}
