// Stand-in backend (test code): accounts, sessions, registration, password recovery, e-mail,
// profile, transactions, referrals, promo codes, push token, and the CUPIS wallet endpoints
// (/api/cps/...). Codes are "sent" through BackendServer.send (log + lastCode).
package stubserver;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import stubserver.BackendServer.Reply;
import stubserver.BackendServer.Req;
import stubserver.Model.Account;
import stubserver.Model.Bonus;
import stubserver.Model.PromoCode;
import stubserver.Model.Txn;

import static stubserver.BackendServer.cps;
import static stubserver.BackendServer.cpsErr;
import static stubserver.BackendServer.digits;
import static stubserver.BackendServer.err;
import static stubserver.BackendServer.m;
import static stubserver.BackendServer.now;
import static stubserver.BackendServer.ok;
import static stubserver.BackendServer.r2;

final class UserApi {
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private final BackendServer s;
    /** Codes waiting to be entered, by purpose and login or phone. */
    private final Map<String, String> pending = new HashMap<>();
    /** Withdrawals waiting for their SMS code, by id. */
    private final Map<String, Object[]> payouts = new HashMap<>();
    /** Deposit attempts shown on the stand-in payment page, by id. */
    private final Map<String, Object[]> deposits = new HashMap<>();
    private int nextTxn = 1000;

    UserApi(BackendServer s) {
        this.s = s;
    }

    void routes() {
        s.open("/api/autorize", this::auth);
        // The e-mail checker (Proofy, at the address of the property proofy.url): status 3 is an invalid address.
        s.open("/check", q -> m("mail", m("status", q.s("mail") != null && EMAIL.matcher(q.s("mail")).matches() ? "1" : "3")));
        s.open("/api/smsregistration", this::register);
        s.open("/api/user/recover", this::recover);
        s.open("/api/user/recover/checksms", this::recoverCheck);
        s.user("/api/user/info", q -> ok(detail(q.acc, null)));
        s.user("/api/user/balance", q -> ok((int) Math.floor(q.acc.balance)));
        s.user("/api/user/passchange", this::passChange);
        s.user("/api/user/useredit", this::userEdit);
        s.user("/api/user/accept", q -> {
            q.acc.accepted = q.i("accept_a", 0) == 1;
            return ok(null);
        });
        s.user("/api/user/settoken", q -> {
            q.acc.push_token = "0".equals(q.s("token")) ? null : q.s("token");
            return ok(null);
        });
        s.user("/api/user/email/set", this::emailSet);
        s.user("/api/user/email/verify", this::emailVerify);
        s.user("/api/user/email/change", this::emailChange);
        s.user("/api/user/inout", this::inout);
        s.user("/api/user/pd_referralcode", q -> ok(referralCode(q.acc)));
        s.user("/api/user/pd_referrals", this::referrals);
        s.user("/api/user/pd_percentage", this::percentage);
        s.user("/api/actions/regpromocodes", this::promo);
        s.user("/api/actions/freebet", q -> q.acc.freebet == null ? err(404, "none") : ok(m(
                "total_bonus5", q.acc.freebet.sum, "bonus5_min_koef", q.acc.freebet.min_koef,
                "bonus5_match_id", q.acc.freebet.match_id, "bonus5_action_id", 1, "action_type", 0)));
        s.user("/api/cps/auth", q -> {
            sendSms(q.acc, "cps", "CUPIS identification code");
            return err(0, "");
        });
        s.user("/api/cps/smscheck", this::cpsSmsCheck);
        s.user("/api/cps/inmoney", this::cpsIn);
        s.user("/api/cps/outmoney", this::cpsOut);
        s.user("/api/cps/payoutsms", this::cpsPayoutSms);
        s.user("/api/cps/listcard", q -> cps(q.acc.cards));
        s.user("/api/cps/listyandex", q -> cps(q.acc.wallets));
    }

    // ---------------------------------------------------------------- accounts and sessions

    Account byPhone(String phone) {
        String d = digits(phone);
        if (d.isEmpty()) return null;
        for (Account a : s.accounts.values()) if (d.equals(digits(a.phone))) return a;
        return null;
    }

    private Account byEmail(String email) {
        for (Account a : s.accounts.values()) if (a.email != null && a.email.equalsIgnoreCase(email)) return a;
        return null;
    }

    /** The profile object of /api/autorize and /api/user/info. */
    Map<String, Object> detail(Account a, String session) {
        List<Object> bonuses = new ArrayList<>();
        for (Bonus b : a.bonuses) {
            if (b.summ > 0) bonuses.add(m("bonus_id", b.bonus_id, "title", b.title, "summ", r2(b.summ),
                    "min_koef", b.min_koef, "min_koef_cnt", b.min_koef_cnt, "domain", ""));
        }
        return m("l", a.login, "session", session, "cur", a.cur, "s", r2(a.balance), "decimals", 2, "a", 1,
                "vip", a.vip, "fn", a.fn, "ln", a.ln, "t", a.phone, "e", a.email, "cps", a.cps, "cntr", a.cntr,
                "b", 0, "b2", 0, "b3", 0, "b4", 0, "pd_activation_need", a.activation_need,
                "email_approve", a.email_approve, "bonuses", bonuses);
    }

    private Object auth(Req q) {
        String login = q.s("login");
        Account a = login == null ? null : s.accounts.get(login);
        if (a == null && login != null) a = login.contains("@") ? byEmail(login) : byPhone(login);
        if (a == null || !a.password.equals(q.p.get("passw"))) return err(-1, "Неверный логин или пароль");
        String session = s.token();
        s.sessions.put(session, a.login);
        return ok(detail(a, session));
    }

    private Object register(Req q) {
        String phone = digits(q.s("telnum"));
        String email = q.s("email");
        if (phone.length() < 10 || phone.length() > 15) return regErr(7, "Неверный номер телефона");
        if (byPhone(phone) != null) return regErr(8, "Этот телефон уже зарегистрирован");
        if (email != null && (!EMAIL.matcher(email).matches() || byEmail(email) != null)) {
            return regErr(8, "Этот e-mail уже используется или неверен");
        }
        String promo = q.s("promo");
        Account referrer = promo == null ? null : byReferralCode(promo);
        PromoCode code = promo == null || referrer != null ? null : promoCode(promo);
        if (promo != null && referrer == null && code == null) return regErr(11, "Неверный промокод");
        long max = 1000000;
        for (String l : s.accounts.keySet()) max = Math.max(max, Long.parseLong(l));
        Account a = new Account();
        a.login = String.valueOf(max + 1);
        a.password = s.newCode(6);
        a.phone = phone;
        a.email = email;
        a.cash = q.i("cash", 1);
        a.registered = now();
        if (referrer != null) a.referrer = referrer.login;
        if (code != null) addBonus(a, code);
        s.accounts.put(a.login, a);
        s.send("SMS password for new account " + a.login, a.password, phone, a.login);
        return ok(m("l", a.login));
    }

    private static Object regErr(int code, String text) {
        Map<String, Object> r = err(code, text);
        r.put("data", m("messages", text));
        return r;
    }

    private Object recover(Req q) {
        Account a = byPhone(digits(q.s("code")) + digits(q.s("data")));
        if (a == null) return err(7, "Аккаунт с таким телефоном не найден");
        sendSms(a, "recover", "password recovery code");
        return ok(m("phone", a.phone, "text", "Код отправлен на номер " + mask(a.phone), "recover_by_tel_number", 1));
    }

    private Object recoverCheck(Req q) {
        Account a = byPhone(q.s("phone"));
        String want = a == null ? null : pending.get("recover:" + a.login);
        if (want == null || !want.equals(q.s("smscode"))) {
            return err(2, "Неверный код из SMS");
        }
        String pass = q.s("pass");
        if (pass == null || !pass.equals(q.s("passre"))) return err(7, "Пароли не совпадают");
        a.password = pass;
        pending.remove("recover:" + a.login);
        return ok(m("message", "Пароль изменён", "sms_code", true, "status", 1));
    }

    private Object passChange(Req q) {
        if (!q.acc.password.equals(q.p.get("passwr"))) return err(1, "Неверный текущий пароль");
        String np = q.s("new_passw");
        if (np == null || np.length() < 4) return err(7, "Пароль слишком короткий");
        q.acc.password = np;
        return ok(null);
    }

    private Object userEdit(Req q) {
        Account a = q.acc;
        switch (q.i("step", 0)) {
            case 0:
                return ok(m("family", a.ln, "l_name", a.mn, "f_name", a.fn, "email", a.email,
                        "question", a.question, "answer", a.answer, "tel_num", a.phone, "passp", a.passport));
            case 1:
                Map<String, String> edit = new HashMap<>();
                for (String k : new String[]{"family", "l_name", "f_name", "email", "question", "answer", "passp", "tel"}) {
                    if (q.s(k) == null) return err(7, "Не заполнено поле " + k);
                    edit.put(k, q.s(k));
                }
                a.pendingEdit = edit;
                String code = s.newCode(6);
                pending.put("edit:" + a.login, code);
                s.send("e-mail with profile edit code", code, a.email);
                return ok(m("code", "email_code", "text", "Введите код из письма, отправленного на " + a.email,
                        "entercode", "Код из письма"));
            default:
                String want = pending.get("edit:" + a.login);
                if (a.pendingEdit == null || want == null || !want.equals(q.s("email_code"))) {
                    return err(2, "Неверный код");
                }
                Map<String, String> e = a.pendingEdit;
                a.ln = e.get("family");
                a.mn = e.get("l_name");
                a.fn = e.get("f_name");
                a.email = e.get("email");
                a.question = e.get("question");
                a.answer = e.get("answer");
                a.passport = e.get("passp");
                a.phone = digits(e.get("tel"));
                a.pendingEdit = null;
                pending.remove("edit:" + a.login);
                return ok(null);
        }
    }

    // ---------------------------------------------------------------- e-mail

    private Map<String, Object> emailData(Account a, int codeSent, int set, int codesSent, int changed) {
        return m("email", a.email, "code_sent", codeSent, "email_set", set, "approve", a.email_approve,
                "codes_sent", codesSent, "email_changed", changed);
    }

    private Object emailSet(Req q) {
        Account a = q.acc;
        String email = q.s("email_new");
        // The code alone finishes the pending request for the address it was sent to.
        if (email == null && q.s("code") != null && pending.containsKey("set:" + a.login)) email = pending.get("set:" + a.login).split(" ")[0];
        if (email == null || !EMAIL.matcher(email).matches()) return err(7, "Неверный e-mail");
        Account other = byEmail(email);
        if (other != null && other != a) return err(8, "Этот e-mail уже используется");
        String code = q.s("code");
        if (code == null) {
            code = s.newCode(6);
            pending.put("set:" + a.login, email.toLowerCase(Locale.ROOT) + " " + code);
            s.send("e-mail code to set address", code, email);
            return ok(emailData(a, 1, 0, 0, 0));
        }
        if (!(email.toLowerCase(Locale.ROOT) + " " + code).equals(pending.get("set:" + a.login))) return err(2, "Неверный код");
        pending.remove("set:" + a.login);
        a.email = email;
        a.email_approve = 1;
        return ok(emailData(a, 0, 1, 0, 0));
    }

    private Object emailVerify(Req q) {
        Account a = q.acc;
        if (a.email == null) return err(7, "E-mail не задан");
        String code = q.s("code");
        if (code == null) {
            code = s.newCode(6);
            pending.put("verify:" + a.login, code);
            s.send("e-mail code to verify address", code, a.email);
            return ok(emailData(a, 1, 0, 0, 0));
        }
        if (!code.equals(pending.get("verify:" + a.login))) return err(2, "Неверный код");
        pending.remove("verify:" + a.login);
        a.email_approve = 1;
        return ok(emailData(a, 0, 0, 0, 0));
    }

    private Object emailChange(Req q) {
        Account a = q.acc;
        String email = q.s("email_new");
        // The two codes alone finish the pending change to the address they were sent for.
        if (email == null && q.s("code_new") != null && pending.containsKey("change:" + a.login)) email = pending.get("change:" + a.login).split(" ")[0];
        if (email == null || !EMAIL.matcher(email).matches()) return err(7, "Неверный e-mail");
        Account other = byEmail(email);
        if (other != null) return err(8, "Этот e-mail уже используется");
        String oldCode = q.s("code_old"), newCode = q.s("code_new");
        if (oldCode == null && newCode == null) {
            String c1 = s.newCode(6), c2 = s.newCode(6);
            pending.put("change:" + a.login, email.toLowerCase(Locale.ROOT) + " " + c1 + " " + c2);
            if (a.email != null) s.send("e-mail code to old address", c1, a.email);
            s.send("e-mail code to new address", c2, email);
            return ok(emailData(a, 0, 0, 1, 0));
        }
        String want = pending.get("change:" + a.login);
        if (want == null || !want.equals(email.toLowerCase(Locale.ROOT) + " " + oldCode + " " + newCode)) return err(2, "Неверный код");
        pending.remove("change:" + a.login);
        a.email = email;
        a.email_approve = 1;
        return ok(emailData(a, 0, 0, 0, 1));
    }

    // ---------------------------------------------------------------- money, referrals, promo

    private Object inout(Req q) {
        List<Txn> all = new ArrayList<>(q.acc.transactions);
        for (Model.Bet b : s.line.bets) {
            if (!b.login.equals(q.acc.login)) continue;
            if (!b.free) all.add(txn(b, "bet", b.total, "Ставка №" + b.id));
            if (b.pay > 0) all.add(txn(b, "win", b.pay, (b.result == 6 ? "Кэшаут ставки №" : "Выигрыш по ставке №") + b.id));
        }
        all.sort((x, y) -> Long.compare(y.data, x.data));
        int page = Math.max(0, q.i("offset", 0)), size = 10, from = page * size;
        List<Object> list = new ArrayList<>();
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            Txn t = all.get(i);
            String status = "in".equals(t.type) ? "Пополнение" : "out".equals(t.type) ? "Вывод"
                    : "bet".equals(t.type) ? "Ставка" : "Выигрыш";
            list.add(m("id", t.id, "data", t.data, "status", status, "descr", t.descr, "sum", t.sum,
                    "type", t.type, "info", t.info, "L2L", false));
        }
        List<Object> bonuses = new ArrayList<>();
        for (Bonus b : q.acc.bonuses) bonuses.add(m("timestamp", b.timestamp, "name", b.title, "sum", r2(b.summ)));
        return ok(m("pages", (all.size() + size - 1) / size, "cnt", list.size(), "list", list, "bonuses", bonuses));
    }

    /** A bet's stake or payout as a line of the account's history. */
    private static Txn txn(Model.Bet b, String type, double sum, String descr) {
        Txn t = new Txn();
        t.id = 1000000 * ("bet".equals(type) ? 1 : 2) + b.id;
        t.type = type;
        t.sum = (int) Math.round(sum);
        t.descr = descr;
        t.data = b.time;
        return t;
    }

    private String referralCode(Account a) {
        if (a.referral_code == null) a.referral_code = "R" + a.login;
        return a.referral_code;
    }

    private Account byReferralCode(String code) {
        for (Account a : s.accounts.values()) if (code.equalsIgnoreCase(referralCode(a))) return a;
        return null;
    }

    private Object referrals(Req q) {
        SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy", Locale.US);
        List<Object> list = new ArrayList<>();
        for (Account f : s.accounts.values()) {
            if (!q.acc.login.equals(f.referrer)) continue;
            double sum = deposits(f);
            list.add(m("id", f.login, "tel_login", mask(f.phone), "date", df.format(new Date(f.registered * 1000)),
                    "timestamp", f.registered, "bonus_status", sum > 0,
                    "bonus_text", sum > 0 ? "Бонус начислен: " + r2(sum * s.seed.referral_percent / 100) : "Друг ещё не пополнял счёт"));
        }
        return ok(list);
    }

    private Object percentage(Req q) {
        Account f = q.s("id") == null ? null : s.accounts.get(q.s("id"));
        if (f == null || !q.acc.login.equals(f.referrer)) return err(7, "Друг не найден");
        String pct = pct();
        List<Object> list = new ArrayList<>();
        for (Txn t : f.transactions) {
            if ("in".equals(t.type) && "done".equals(t.status)) {
                list.add(m("bonus_text", pct + "% от пополнения " + t.sum + " = " + r2(t.sum * s.seed.referral_percent / 100), "timestamp", t.data));
            }
        }
        return ok(m("bonus_text", "Вы получаете " + pct + "% от каждого пополнения друга", "bonus_status", !list.isEmpty(),
                "deposit_bonuses", list));
    }

    private String pct() {
        return new java.math.BigDecimal(String.valueOf(s.seed.referral_percent)).stripTrailingZeros().toPlainString();
    }

    private static double deposits(Account a) {
        double sum = 0;
        for (Txn t : a.transactions) if ("in".equals(t.type) && "done".equals(t.status)) sum += t.sum;
        return sum;
    }

    private PromoCode promoCode(String code) {
        for (PromoCode p : s.seed.promo_codes) if (p.code.equalsIgnoreCase(code)) return p;
        return null;
    }

    private void addBonus(Account a, PromoCode p) {
        Bonus b = new Bonus();
        b.bonus_id = p.bonus.bonus_id;
        b.title = p.bonus.title;
        b.summ = p.bonus.summ;
        b.min_koef = p.bonus.min_koef;
        b.timestamp = now();
        a.bonuses.add(b);
        a.usedPromos.add(p.code.toUpperCase(Locale.ROOT));
    }

    private Object promo(Req q) {
        PromoCode p = q.s("promo") == null ? null : promoCode(q.s("promo").trim());
        if (p == null) return err(11, "Промокод не найден");
        if (q.acc.usedPromos.contains(p.code.toUpperCase(Locale.ROOT))) return err(11, "Промокод уже использован");
        addBonus(q.acc, p);
        return ok(null);
    }

    // ---------------------------------------------------------------- CUPIS

    private String sendSms(Account a, String purpose, String what) {
        String code = s.newCode(4);
        pending.put(purpose + ":" + a.login, code);
        s.send("SMS " + what, code, a.phone, a.login);
        return code;
    }

    private Object cpsSmsCheck(Req q) {
        Account a = q.acc;
        String want = pending.get("cps:" + a.login);
        if (want == null || !want.equals(q.s("auth_code"))) return cpsErr(83, "Неверный код");
        pending.remove("cps:" + a.login);
        a.cps_sms_need = false;
        if (!identified(a)) a.cps = "W" + a.login;
        return cps(m("auth_result", "authorized", "wal_id", a.cps));
    }

    private static boolean identified(Account a) {
        return a.cps != null && !a.cps.isEmpty();
    }

    private Object cpsIn(Req q) {
        Account a = q.acc;
        if (!identified(a) || a.cps_sms_need) return cpsErr(89, "Требуется подтверждение по SMS");
        int sum = q.i("sum", 0);
        if (sum <= 0) return cpsErr(7, "Неверная сумма");
        if (q.s("provider") == null) return cpsErr(7, "Не указан способ оплаты");
        String id = String.valueOf(++nextTxn);
        deposits.put(id, new Object[]{a.login, sum, q.s("provider")});
        return cps(m("redirect_url", q.host + "/pay/page?id=" + id));
    }

    /** The payment page a deposit redirects to: it stands in for the payment service and takes no payment. */
    Object payPage(Req q) {
        Object[] d = deposits.get(q.s("id"));
        String body = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Payment stand-in</title></head><body>"
                + "<h1>Payment service stand-in</h1><p>This page stands in for the CUPIS payment service. No payment is taken"
                + " and no money is moved.</p>"
                + (d == null ? "<p>Unknown payment.</p>" : "<p>Deposit #" + q.s("id") + ": account " + d[0] + ", sum " + d[1]
                + ", method " + d[2] + ".</p>") + "</body></html>";
        return new Reply(200, "text/html; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private Object cpsOut(Req q) {
        Account a = q.acc;
        if (!identified(a) || a.cps_sms_need) return cpsErr(89, "Требуется подтверждение по SMS");
        int sum = q.i("sum", 0);
        if (sum <= 0) return cpsErr(7, "Неверная сумма");
        if (sum > a.balance) return cpsErr(3, "Недостаточно средств");
        String provider = q.s("provider"), ref = q.s("ref_id");
        if (provider == null) return cpsErr(7, "Не указан способ вывода");
        if ("card".equals(provider) && a.cards.stream().map(c -> c.ref_id).noneMatch(x -> x.equals(ref))
                || "yandex".equals(provider) && !a.wallets.contains(ref)) {
            return cpsErr(7, "Счёт для вывода не найден");
        }
        String id = String.valueOf(++nextTxn), uid = s.token().substring(0, 12);
        payouts.put(id, new Object[]{a.login, uid, sum, provider, ref});
        sendSms(a, "payout:" + id, "withdrawal code");
        return cps(m("id", id, "uid", uid));
    }

    private Object cpsPayoutSms(Req q) {
        Account a = q.acc;
        Object[] p = payouts.get(q.s("id"));
        if (p == null || !a.login.equals(p[0]) || !p[1].equals(q.s("uid"))) return cpsErr(7, "Заявка не найдена");
        String want = pending.get("payout:" + q.s("id") + ":" + a.login);
        if (want == null || !want.equals(q.s("auth_code"))) return cpsErr(83, "Неверный код");
        int sum = (Integer) p[2];
        if (sum > a.balance) return cpsErr(3, "Недостаточно средств");
        a.balance = r2(a.balance - sum);
        payouts.remove(q.s("id"));
        pending.remove("payout:" + q.s("id") + ":" + a.login);
        Txn t = new Txn();
        t.id = Integer.parseInt(q.s("id"));
        t.sum = sum;
        t.type = "out";
        t.descr = "Вывод (" + p[3] + ")";
        t.info = p[4] == null ? "" : String.valueOf(p[4]);
        t.data = now();
        a.transactions.add(t);
        return cps(null);
    }

    static String mask(String phone) {
        String d = digits(phone);
        return d.length() < 8 ? d : d.substring(0, 4) + "***" + d.substring(d.length() - 4);
    }
}
