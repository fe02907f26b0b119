/*
 * Shows a spinner dialog that the user cannot dismiss while an AsyncTask runs, and closes it when
 * the task finishes or is cancelled. The context is held only weakly so the task does not keep it
 * alive; the dialog is created in onPreExecute only if the context still exists, and both closing
 * methods check the context again before dismissing.
 */
package ru.torlerel.app.ui.helpers;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

import ru.torlerel.app.R;

public abstract class WaitAsyncTask<A,B,C> extends AsyncTask<A,B,C> {

    /**
     * A weak reference, so a destroyed activity can be collected while the background work is
     * still running.
     */
    private WeakReference<Context> mContextRef;
    private ProgressDialog waitingDialog;

    public WaitAsyncTask(Context context) {
        mContextRef = new WeakReference<>(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Context context = mContextRef.get();
        if (context != null) {
            waitingDialog = new ProgressDialog(context);
            // With both cancel options off, only onPostExecute or onCancelled can close the
            // dialog.
            waitingDialog.setCancelable(false);
            waitingDialog.setCanceledOnTouchOutside(false);
            waitingDialog.setMessage(context.getString(R.string.dialog_wait));
            waitingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            waitingDialog.show();
        }
    }

    @Override
    protected void onPostExecute(C c) {
        super.onPostExecute(c);
        // The context check also guards against a null dialog, since the dialog exists only if the
        // context was alive in onPreExecute.
        if (mContextRef.get() != null)
            waitingDialog.dismiss();
    }

    @Override
    protected void onCancelled(C c) {
        super.onCancelled(c);
        if (mContextRef.get() != null)
            waitingDialog.dismiss();
    }
}
