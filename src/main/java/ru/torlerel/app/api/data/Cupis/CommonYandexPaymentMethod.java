package ru.torlerel.app.api.data.Cupis;

/**
 * Deposit from any Yandex.Money wallet, chosen on the payment page.
 */
public class CommonYandexPaymentMethod extends CupisPaymentMethod {
    public CommonYandexPaymentMethod(String title) {
        super("yandex", title);
    }
}
