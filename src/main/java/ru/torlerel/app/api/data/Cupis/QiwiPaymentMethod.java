package ru.torlerel.app.api.data.Cupis;

/**
 * Payment through a QIWI wallet.
 */
public class QiwiPaymentMethod extends CupisPaymentMethod {
    public QiwiPaymentMethod() {
        super("qiwi", "QIWI Кошелек");
    }
}
