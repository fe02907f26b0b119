package ru.torlerel.app.api.response.api2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Base of every API2 reply: the server puts "error":{"err_code":0,"err_desc":""} on each answer,
 * success included, and the payload of the subclasses under "data".
 */
public class Base2Response {
    @SerializedName("error")
    public ErrorObject error;

    /**
     * Serializable, since ApiErrorHandler carries it through a Bundle.
     */
    public static class ErrorObject implements Serializable {
        @SerializedName("err_code")
        public Integer err_code;

        @SerializedName("err_desc")
        public String err_desc;

        @SerializedName("message")
        public String message;
    }
}
