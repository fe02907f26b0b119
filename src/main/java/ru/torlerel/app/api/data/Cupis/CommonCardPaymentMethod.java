package ru.torlerel.app.api.data.Cupis;

/**
 * Deposit by any bank card, entered on the payment page.
 */
public class CommonCardPaymentMethod extends CupisPaymentMethod {
    public CommonCardPaymentMethod(String title) {
        super("card", title);
    }
}
