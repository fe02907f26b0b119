/*
 * Moves an API error object onto the Handler's thread and passes it to the subclass's onError.
 * sendError puts the error as a Serializable into a Message Bundle, and dispatchMessage takes it
 * out again.
 */
package ru.torlerel.app.ui.handlers;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import ru.torlerel.app.api.response.api2.Base2Response;

public abstract class ApiErrorHandler extends Handler {

    private static final String TAG_ERROR_DATA = "error_data";

    public abstract void onError(Base2Response.ErrorObject error);

    public void sendError(Base2Response.ErrorObject response){
        Bundle data = new Bundle();
        data.putSerializable(TAG_ERROR_DATA, response);
        Message message = new Message();
        message.setData(data);
        this.sendMessage(message);
    }

    @Override
    public void dispatchMessage(Message msg) {
        // getData lazily creates a Bundle, so a message sent without one still takes this branch
        // and onError then receives null.
        if (msg.getData() != null){
            Base2Response.ErrorObject response =
                    (Base2Response.ErrorObject) msg.getData().getSerializable(TAG_ERROR_DATA);
            onError(response);
        }else {
            super.dispatchMessage(msg);
        }
    }

}
