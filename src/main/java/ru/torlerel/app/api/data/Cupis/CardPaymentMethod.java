package ru.torlerel.app.api.data.Cupis;

/**
 * A bank card saved in the wallet, shown masked; its ref_id names it to the server.
 */
public class CardPaymentMethod extends CupisPaymentMethod {
    public CardPaymentMethod(String cardMasked, String refId) {
        super("card", cardMasked);
        ref_id = refId;
    }
}
