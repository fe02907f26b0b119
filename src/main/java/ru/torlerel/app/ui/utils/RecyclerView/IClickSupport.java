package ru.torlerel.app.ui.utils.RecyclerView;

/**
 * An adapter whose rows report taps to one listener, with the tapped holder and its position.
 */
public interface IClickSupport {

    void setAdapterClickListener(IAdapterClickListener listener);

    interface IAdapterClickListener {
        void onClick(ClickSupportViewHolder holder, int position);
    }
}
