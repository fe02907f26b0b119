package ru.torlerel.app.api.data.Cupis;

/**
 * A Yandex.Money wallet saved in the CUPIS wallet.
 */
public class YandexPaymentMethod extends CupisPaymentMethod {
    public YandexPaymentMethod(String wallet, String refId) {
        super("yandex", wallet);
        ref_id = refId;
    }
}
