package ru.torlerel.app.api.data.Cupis;

/**
 * Payment from or to a mobile phone account; the withdraw dialog puts the phone into ref_id.
 */
public class MobilePaymentMethod extends CupisPaymentMethod {
    public MobilePaymentMethod() {
        super("mobile", "Мобильный телефон");
    }
}
