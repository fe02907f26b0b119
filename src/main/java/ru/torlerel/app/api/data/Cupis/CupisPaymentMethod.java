package ru.torlerel.app.api.data.Cupis;

import java.io.Serializable;

/**
 * A way to pay money in or out through the CUPIS wallet. provider is sent to /api/cps/inmoney and
 * /api/cps/outmoney, ref_id to outmoney only; Serializable, since it travels in an Intent.
 */
public abstract class CupisPaymentMethod implements Serializable {
    public String provider;

    /**
     * The saved card, wallet or phone the money goes to; "0" when there is none.
     */
    public String ref_id = "0";

    public String title;

    public PaymentImage image = new PaymentImage();

    protected CupisPaymentMethod(String provider, String title) {
        this.provider = provider;
        this.title = title;
    }

    /**
     * The row icon: a drawable when isResource is set, otherwise none.
     */
    public static class PaymentImage implements Serializable {
        public boolean isResource;
        public int ResId;
    }
}
