// Stand-in backend (test code): the line and live (sports, championships, matches, stakes, slice,
// search, results), the basket and bets, bet history and cash-out, favorites, toto, special offers,
// the act16 ladder promotion, bet games token and the video list.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import stubserver.BackendServer.Req;
import stubserver.Model.Account;
import stubserver.Model.Act16;
import stubserver.Model.BasketEntry;
import stubserver.Model.Bet;
import stubserver.Model.Bonus;
import stubserver.Model.Champ;
import stubserver.Model.Group;
import stubserver.Model.Leg;
import stubserver.Model.Match;
import stubserver.Model.Odd;
import stubserver.Model.Period;
import stubserver.Model.Rung;
import stubserver.Model.Slot;
import stubserver.Model.Spec;
import stubserver.Model.Sport;
import stubserver.Model.Toto;
import stubserver.Model.TotoBet;

import static stubserver.BackendServer.err;
import static stubserver.BackendServer.f2;
import static stubserver.BackendServer.m;
import static stubserver.BackendServer.now;
import static stubserver.BackendServer.ok;
import static stubserver.BackendServer.r2;

final class LineApi {
    private final BackendServer s;
    final List<Bet> bets = new ArrayList<>();
    private int nextBet = 700001;
    private long nextSlot = 100;

    LineApi(BackendServer s) {
        this.s = s;
        Act16 act = s.seed.act16;
        long now = now();
        for (Period p : act.periods) {
            p.start = now + p.start_days * 86400L;
            p.end = now + p.end_days * 86400L;
        }
        for (Slot sl : act.slots) nextSlot = Math.max(nextSlot, sl.id + 1);
    }

    void routes() {
        s.open("/api/sports", this::sports);
        s.open("/api/champs", this::champs);
        s.open("/api/matches", this::matches);
        s.open("/api/slice", this::slice);
        s.open("/api/stakes", this::stakes);
        s.open("/api/search", this::search);
        s.open("/api/matchresult", this::matchResult);
        s.open("/api/spec", this::spec);
        s.open("/api/toto/show", q -> totoShow(q));
        s.open("/api/actions/act16", q -> ok(top(current(), 0)));
        s.open("/api/actions/act16/winner", this::act16Winner);
        s.open("/api/actions/act16/listperiod", this::act16Periods);
        s.open("/api/actions/act16/showperiod", this::act16ShowPeriod);
        s.open("/api/actions/act16/rules", this::act16Rules);
        s.open("/api/actions/act16/show", this::act16Show);
        s.user("/api/actions/act16/myresult", this::act16MyResult);
        s.user("/api/actions/act16/join", q -> act16Bet(q, true));
        s.user("/api/actions/act16/add", q -> act16Bet(q, false));
        s.user("/api/basket", q -> basket(q.acc));
        s.user("/api/basket/clear", q -> {
            q.acc.basket.clear();
            return basket(q.acc);
        });
        s.user("/api/basket/delete", this::basketDelete);
        s.user("/api/basket/addnodel", this::basketAdd);
        s.user("/api/basket/fast", this::fast);
        s.user("/api/basket/save", this::save);
        s.user("/api/user/history", this::history);
        s.user("/api/user/cashout", this::cashout);
        s.user("/api/favorites", q -> ok(favorites(q.acc)));
        s.user("/api/favorites/add", this::favoriteAdd);
        s.user("/api/favorites/delete", q -> {
            q.acc.favorites.remove(q.l("id", 0));
            return ok(favorites(q.acc));
        });
        s.user("/api/toto/check", q -> totoCheck(q, false));
        s.user("/api/toto/save", q -> totoCheck(q, true));
        s.user("/api/spec/set", this::setSpec);
        s.user("/api/getbetgames", q -> {
            q.acc.betgamesToken = s.token();
            return ok(m("token", q.acc.betgamesToken, "url", q.host + "/betgames?token=" + q.acc.betgamesToken));
        });
        s.open("/betgames", q -> {
            Account a = s.accounts.values().stream().filter(x -> q.s("token") != null && q.s("token").equals(x.betgamesToken))
                    .findFirst().orElse(null);
            return new BackendServer.Reply(a == null ? 403 : 200, "text/html; charset=utf-8", (a == null ? "Bad token"
                    : "<html><body><h1>Bet games</h1><p>" + a.login + "</p></body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
        });
    }

    // ---------------------------------------------------------------- line and live

    private static boolean open(Match m) {
        return !m.finished && !m.suspended && (m.live || m.t > now());
    }

    private static boolean listed(Match m, boolean live, Integer hours) {
        if (m.finished || m.live != live) return false;
        return live || m.t > now() && (hours == null || m.t <= now() + hours * 3600L);
    }

    private static Integer hours(Req q) {
        int h = q.i("time", 0);
        return h > 0 ? h : null;
    }

    private static int ms(Match m) {
        return m.finished ? 5 : m.suspended ? 3 : 2;
    }

    private static Map<String, Object> stake(Odd o) {
        return m("id", o.id, "apid", o.apid, "market_data", o.apid, "n", o.n, "sh", o.sh, "v", o.v, "p", o.p,
                "m", false, "c", 0, "e", 0, "o", 1, "u", 0);
    }

    private static List<Object> stakes(Group g) {
        List<Object> r = new ArrayList<>();
        for (Odd o : g.stakes) r.add(stake(o));
        return r;
    }

    private List<Match> listed(boolean live, Long sportId, Long champId, Integer hours) {
        List<Match> r = new ArrayList<>();
        for (Match m : s.matches.values()) {
            if (listed(m, live, hours) && (sportId == null || m.sport.id == sportId) && (champId == null || m.champ.id == champId)) r.add(m);
        }
        r.sort(Comparator.comparingLong(x -> x.t));
        return r;
    }

    private Object sports(Req q) {
        boolean live = "1".equals(q.s("live"));
        List<Object> r = new ArrayList<>();
        for (Sport sp : s.sports.values()) {
            int n = listed(live, sp.id, null, hours(q)).size();
            if (n > 0) r.add(m("id", sp.id, "name", sp.name, "order", sp.order, "count", n));
        }
        return ok(r);
    }

    private Object champs(Req q) {
        boolean live = "1".equals(q.s("live"));
        List<Object> r = new ArrayList<>();
        for (Champ c : s.champs.values()) {
            if (c.sport_id == q.l("sport_id", -1) && !listed(live, null, c.id, hours(q)).isEmpty()) {
                r.add(m("id", c.id, "name", c.name, "order", c.order));
            }
        }
        return ok(r);
    }

    private Object matches(Req q) {
        Champ c = s.champs.get(q.l("id", -1));
        if (c == null) return err(404, "Чемпионат не найден");
        Account a = q.acc;
        List<Object> it = new ArrayList<>();
        for (Match m : listed("1".equals(q.s("live")), null, c.id, hours(q))) {
            boolean fb = a != null && a.freebet != null && a.freebet.match_id == m.id;
            it.add(m("id", m.id, "sport_id", m.sport.id, "name", m.name, "timestamp", m.t, "live", 0, "specVal", 0, "freebet", fb,
                    "bonus5_min_koef", fb ? a.freebet.min_koef : null, "it", stakes(m.groups.get(0))));
        }
        Sport sp = s.sports.get(c.sport_id);
        return ok(m("id", c.id, "sid", sp.id, "sn", sp.name, "n", c.name, "so", c.order, "it", it));
    }

    private Object slice(Req q) {
        Long sportId = q.s("sport_id") == null ? null : q.l("sport_id", -1);
        Map<Long, Map<String, Object>> champs = new LinkedHashMap<>();
        for (Match m : listed(true, sportId, null, null)) {
            @SuppressWarnings("unchecked")
            List<Object> it = (List<Object>) champs.computeIfAbsent(m.champ.id, k -> m("id", m.champ.id, "sid", m.sport.id,
                    "sn", m.sport.name, "cn", m.champ.name, "so", m.champ.order, "it", new ArrayList<>())).get("it");
            it.add(m("id", m.id, "sid", m.sport.id, "sn", m.sport.name, "cn", m.champ.name, "n", m.name, "t", m.t,
                    "sc", m.score, "mc", m.comment, "ms", ms(m), "specVal", 0, "it", stakes(m.groups.get(0))));
        }
        return ok(new ArrayList<>(champs.values()));
    }

    private Object stakes(Req q) {
        Match m = s.matches.get(q.l("id", -1));
        if (m == null) return err(404, "Матч не найден");
        Account a = q.acc;
        boolean fb = a != null && a.freebet != null && a.freebet.match_id == m.id;
        List<Object> it = new ArrayList<>();
        for (Group g : m.groups) it.add(m("id", g.id, "n", g.n, "i", stakes(g)));
        return ok(m("sid", m.sport.id, "sn", m.sport.name, "cn", m.champ.name, "n", m.name, "c1", m.c1, "c2", m.c2,
                "sc", m.score, "ball", m.ball, "mc", m.comment, "max", (int) m.max, "t", m.t, "ms", ms(m), "freebet", fb,
                "freebet_sum", fb ? a.freebet.sum : null, "bonus5_min_koef", fb ? a.freebet.min_koef : null, "it", it));
    }

    private Object search(Req q) {
        String text = q.s("text") == null ? "" : q.s("text").trim().toLowerCase(Locale.ROOT);
        List<Object> r = new ArrayList<>();
        if (text.length() >= 3) {
            for (Match m : s.matches.values()) {
                if (!m.finished && (m.name.toLowerCase(Locale.ROOT).contains(text) || m.champ.name.toLowerCase(Locale.ROOT).contains(text))) {
                    r.add(m("mid", m.id, "sport_id", m.sport.id, "s", m.sport.name, "c", m.champ.name, "m", m.name,
                            "ut", m.t, "t", m.live ? "live" : "line"));
                }
            }
        }
        return ok(m("search", r));
    }

    private Object matchResult(Req q) {
        Match m = s.matches.get(q.l("matchid", -1));
        if (m == null) return err(404, "Матч не найден");
        List<Object> r = new ArrayList<>();
        if (m.finished) {
            r.add(m("text", m.score));
            for (String apid : m.winners) r.add(m("text", "Выигрыш: " + s.odds.get(apid).n));
        } else if (m.live) {
            r.add(m("text", m.score + (m.comment.isEmpty() ? "" : " " + m.comment)));
        }
        return ok(r);
    }

    Map<String, Integer> videoList() {
        Map<String, Integer> r = new LinkedHashMap<>();
        for (Match m : s.matches.values()) if (m.video != null && !m.finished) r.put(String.valueOf(m.id), m.video);
        return r;
    }

    Object video(String id, String host) {
        Match m = id.matches("[0-9]{1,18}") ? s.matches.get(Long.parseLong(id)) : null;
        if (m == null || m.video == null || m.finished) return m("code", 404, "data", null);
        return m("code", 0, "data", m("url", host + "/stream?id=" + m.id));
    }

    // ---------------------------------------------------------------- favorites

    private List<Object> favorites(Account a) {
        List<Object> r = new ArrayList<>();
        for (long id : a.favorites) {
            Match m = s.matches.get(id);
            if (m != null) r.add(m("id", m.id, "sport_id", String.valueOf(m.sport.id), "t", m.name, "s", m.sport.name,
                    "d", m.t, "tp", m.live ? 1 : 0));
        }
        return r;
    }

    private Object favoriteAdd(Req q) {
        Match m = s.matches.get(q.l("id", -1));
        if (m == null) return err(404, "Матч не найден");
        q.acc.favorites.add(m.id);
        return ok(favorites(q.acc));
    }

    // ---------------------------------------------------------------- basket and bets

    /** coefs_ids: [["apid", value|null, live], ...]. */
    private static List<Object[]> coefs(String json) {
        List<Object[]> r = new ArrayList<>();
        if (json == null) return r;
        try {
            for (JsonElement e : new JsonParser().parse(json).getAsJsonArray()) {
                JsonArray a = e.getAsJsonArray();
                r.add(new Object[]{a.get(0).getAsString(), a.get(1).isJsonNull() ? null : a.get(1).getAsDouble()});
            }
        } catch (RuntimeException e) {
            r.clear();
        }
        return r;
    }

    private Object basket(Account a) {
        Map<String, Object> list = new LinkedHashMap<>();
        double rate = 1, max = Double.MAX_VALUE;
        for (BasketEntry e : a.basket.values()) {
            Odd o = s.odds.get(e.apid);
            Match m = o.match;
            boolean deleted = !open(m);
            List<String> dep = new ArrayList<>();
            for (BasketEntry other : a.basket.values()) {
                if (other != e && s.odds.get(other.apid).match == m) dep.add(other.apid);
            }
            if (!deleted) {
                rate *= o.v;
                max = Math.min(max, m.max);
            }
            list.put(e.apid, m("market_data", e.apid, "bb", e.apid, "spid", m.sport.id, "live", m.live ? 1 : 0,
                    "matchname", m.name, "champname", m.champ.name, "event_name", o.n, "value", o.v, "add_value", e.addValue,
                    "old_value", e.addValue, "new_max_bet", m.max, "sum", e.sum, "deleted", deleted, "dep", dep, "specValOrdinar", 0));
        }
        int n = a.basket.size();
        List<Object> systems = new ArrayList<>();
        for (int k = 2; k < n; k++) systems.add(m("id", String.valueOf(k), "name", k + "/" + n));
        return ok(m("light", 1, "express_rate", r2(rate), "max_bet_for_express", max == Double.MAX_VALUE ? 0 : max,
                "system_size", systems, "stakes_list", list));
    }

    private Object basketAdd(Req q) {
        List<Object[]> cs = coefs(q.s("coefs_ids"));
        if (cs.isEmpty()) return err(5, "Ставка недоступна");
        for (Object[] c : cs) {
            Odd o = s.odds.get((String) c[0]);
            if (o == null || !open(o.match)) return err(5, "Ставка недоступна");
        }
        for (Object[] c : cs) {
            BasketEntry e = new BasketEntry();
            e.apid = (String) c[0];
            e.addValue = s.odds.get(e.apid).v;
            double sum = money(q.p.get("sum"));
            e.sum = sum > 0 ? (int) Math.round(sum) : null;
            q.acc.basket.put(e.apid, e);
        }
        return basket(q.acc);
    }

    private Object basketDelete(Req q) {
        for (Object[] c : coefs(q.s("coefs_ids"))) q.acc.basket.remove((String) c[0]);
        return basket(q.acc);
    }

    private static double money(String v) {
        try {
            return new BigDecimal(v.trim().replace(',', '.')).doubleValue();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** Takes the stake: from the freebet, a bonus, or the balance. Returns an error reply or null. */
    private Object take(Account a, double sum, double odd, long matchId, boolean free, int bonusId) {
        if (free) {
            if (a.freebet == null || a.freebet.match_id != 0 && a.freebet.match_id != matchId) return err(10, "Фрибет недоступен");
            if (odd < a.freebet.min_koef) return err(10, "Минимальный коэффициент фрибета " + a.freebet.min_koef);
            a.freebet = null;
            return null;
        }
        if (bonusId > 0) {
            Bonus b = a.bonuses.stream().filter(x -> x.bonus_id == bonusId && x.summ > 0).findFirst().orElse(null);
            if (b == null) return err(10, "Бонус недоступен");
            if (odd < b.min_koef) return err(10, "Минимальный коэффициент бонуса " + b.min_koef);
            if (sum > b.summ) return err(3, "Недостаточно бонусных средств");
            b.summ = r2(b.summ - sum);
            return null;
        }
        if (sum > a.balance) return err(3, "Недостаточно средств");
        a.balance = r2(a.balance - sum);
        return null;
    }

    private Bet newBet(Account a, int btype, String name, double total, double odd, List<Leg> legs) {
        Bet b = new Bet();
        b.id = nextBet++;
        b.login = a.login;
        b.btype = btype;
        b.typeName = name;
        b.total = total;
        b.odd = r2(odd);
        b.time = now();
        b.legs = legs;
        bets.add(b);
        return b;
    }

    private static Leg leg(Odd o) {
        Leg l = new Leg();
        l.odd = o;
        l.value = o.v;
        return l;
    }

    private Object fast(Req q) {
        List<Object[]> cs = coefs(q.s("coefs_ids"));
        if (cs.size() != 1) return err(5, "Ставка недоступна");
        Odd o = s.odds.get((String) cs.get(0)[0]);
        Double value = (Double) cs.get(0)[1];
        if (o == null || !open(o.match)) return err(5, "Ставка недоступна");
        if (value != null && Math.abs(value - o.v) > 0.001 && q.i("save_any", 1) != 3) {
            return err(4, "Коэффициент изменился: " + f2(o.v));
        }
        boolean free = q.i("fb", 0) == 1;
        double sum = free && q.acc.freebet != null ? q.acc.freebet.sum : money(q.p.get("sum"));
        if (sum <= 0) return err(6, "Неверная сумма ставки");
        if (sum > o.match.max) return err(6, "Максимальная ставка " + (int) o.match.max);
        Object e = take(q.acc, sum, o.v, o.match.id, free, q.i("bonus", 0));
        if (e != null) return e;
        List<Leg> legs = new ArrayList<>();
        legs.add(leg(o));
        Bet b = newBet(q.acc, 1, "Одинар", sum, o.v, legs);
        b.free = free;
        return ok(m("bet_id", b.id));
    }

    private Object save(Req q) {
        Account a = q.acc;
        int type = q.i("bet_type", 2);
        boolean any = q.i("save_any", 1) == 3;
        if (type == 1) return saveSingles(q, any);
        List<Leg> legs = new ArrayList<>();
        double max = Double.MAX_VALUE;
        for (BasketEntry e : a.basket.values()) {
            Odd o = s.odds.get(e.apid);
            if (!open(o.match)) return err(5, "Ставка недоступна: " + o.match.name);
            if (Math.abs(e.addValue - o.v) > 0.001 && !any) return err(4, "Коэффициент изменился: " + o.match.name + " " + f2(o.v));
            for (Leg l : legs) if (l.odd.match == o.match) return err(5, "Зависимые ставки: " + o.match.name);
            legs.add(leg(o));
            max = Math.min(max, o.match.max);
        }
        int n = legs.size();
        double sum = money(q.p.get("sum"));
        if (sum <= 0) return err(6, "Неверная сумма ставки");
        if (sum > max) return err(6, "Максимальная ставка " + (int) max);
        Bet b;
        if (type == 3) {
            int k = q.i("system_type", 0);
            if (n < 3 || k < 2 || k >= n) return err(5, "Неверная система");
            double total = 0;
            List<int[]> combos = combos(n, k);
            for (int[] c : combos) total += product(legs, c);
            Object e = take(a, sum, 0, 0, false, 0);
            if (e != null) return e;
            b = newBet(a, 3, "Система " + k + "/" + n, sum, total / combos.size(), legs);
            b.sysSize = k;
            b.sysCount = n;
        } else {
            if (n < 2) return err(5, "В экспрессе должно быть не меньше двух событий");
            double odd = product(legs, null);
            Object e = take(a, sum, odd, 0, false, 0);
            if (e != null) return e;
            b = newBet(a, 2, "Экспресс", sum, odd, legs);
        }
        a.basket.clear();
        return ok(m("bet_id", b.id));
    }

    /** bet_type 1: one single per basket entry, sums in sum[apid]. */
    private Object saveSingles(Req q, boolean any) {
        Account a = q.acc;
        double need = 0;
        List<Odd> chosen = new ArrayList<>();
        List<Double> sums = new ArrayList<>();
        for (Map.Entry<String, String> f : q.p.entrySet()) {
            if (!f.getKey().startsWith("sum[")) continue;
            String apid = f.getKey().substring(4, f.getKey().length() - 1);
            BasketEntry e = a.basket.get(apid);
            Odd o = s.odds.get(apid);
            double sum = money(f.getValue());
            if (e == null || o == null || !open(o.match)) return err(5, "Ставка недоступна");
            if (Math.abs(e.addValue - o.v) > 0.001 && !any) return err(4, "Коэффициент изменился: " + f2(o.v));
            if (sum <= 0 || sum > o.match.max) return err(6, "Неверная сумма ставки");
            need += sum;
            chosen.add(o);
            sums.add(sum);
        }
        if (chosen.isEmpty()) return err(5, "Корзина пуста");
        if (need > a.balance) return err(3, "Недостаточно средств");
        for (int i = 0; i < chosen.size(); i++) {
            take(a, sums.get(i), chosen.get(i).v, 0, false, 0);
            newBet(a, 1, "Одинар", sums.get(i), chosen.get(i).v, new ArrayList<>(Arrays.asList(leg(chosen.get(i)))));
            a.basket.remove(chosen.get(i).apid);
        }
        return ok(null);
    }

    private static List<int[]> combos(int n, int k) {
        List<int[]> r = new ArrayList<>();
        int[] c = new int[k];
        for (int i = 0; i < k; i++) c[i] = i;
        while (true) {
            r.add(c.clone());
            int i = k - 1;
            while (i >= 0 && c[i] == n - k + i) i--;
            if (i < 0) return r;
            c[i]++;
            for (int j = i + 1; j < k; j++) c[j] = c[j - 1] + 1;
        }
    }

    /** Product of the legs' values (all legs when idx is null). */
    private static double product(List<Leg> legs, int[] idx) {
        double p = 1;
        if (idx == null) for (Leg l : legs) p *= l.value;
        else for (int i : idx) p *= legs.get(i).value;
        return p;
    }

    /** Settles the bets on a finished match (BackendServer.finishMatch). */
    void finish(Match m, String score, String[] winners) {
        m.finished = true;
        m.score = score;
        m.winners.addAll(Arrays.asList(winners));
        for (Bet b : bets) {
            if (b.result != 0) continue;
            boolean done = true;
            for (Leg l : b.legs) {
                if (l.odd.match == m) l.result = m.winners.contains(l.odd.apid) ? 1 : 2;
                done &= l.result != 0;
            }
            if (!done) continue;
            double pay = 0;
            if (b.btype == 3) {
                double stake = b.total / combos(b.legs.size(), b.sysSize).size();
                for (int[] c : combos(b.legs.size(), b.sysSize)) {
                    boolean won = true;
                    for (int i : c) won &= b.legs.get(i).result == 1;
                    if (won) pay += stake * product(b.legs, c);
                }
            } else if (b.legs.stream().allMatch(l -> l.result == 1)) {
                pay = b.total * product(b.legs, null) - (b.free ? b.total : 0);
            }
            b.pay = r2(pay);
            b.result = pay > 0 ? 1 : 2;
            Account a = s.accounts.get(b.login);
            a.balance = r2(a.balance + b.pay);
        }
    }

    /** The cash-out offer for a pending bet, or null when none is made. */
    private Double cashoutAmount(Bet b) {
        if (b.result != 0 || b.btype == 3 || b.free) return null;
        double now = 1;
        for (Leg l : b.legs) {
            if (l.result == 2 || l.result == 0 && !open(l.odd.match)) return null;
            now *= l.result == 1 ? 1 : l.odd.v;
        }
        return r2(b.total * product(b.legs, null) / now * 0.9);
    }

    private Object cashout(Req q) {
        Bet b = bets.stream().filter(x -> x.id == q.i("bet_id", -1) && x.login.equals(q.acc.login)).findFirst().orElse(null);
        Double amount = b == null ? null : cashoutAmount(b);
        if (amount == null) return err(9, "Кэшаут недоступен");
        if (!f2(amount).equals(f2(money(String.valueOf(q.p.get("amount")))))) {
            return err(9, "Сумма кэшаута изменилась: " + f2(amount));
        }
        b.result = 6;
        b.pay = amount;
        q.acc.balance = r2(q.acc.balance + amount);
        return ok(m("msg", "ok", "amount", amount, "text_status", "", "stop", 0, "status", "ok", "hide", 0));
    }

    private Object history(Req q) {
        String f = q.s("filter") == null || q.s("filter").length() < 4 ? "0111" : q.s("filter");
        boolean calc = f.charAt(0) == '1', notCalc = f.charAt(1) == '1', won = f.charAt(2) == '1', lost = f.charAt(3) == '1';
        List<Bet> mine = new ArrayList<>();
        for (int i = bets.size() - 1; i >= 0; i--) {
            Bet b = bets.get(i);
            if (!b.login.equals(q.acc.login)) continue;
            if (b.result == 0 ? notCalc : calc || (b.result == 2 ? lost : won)) mine.add(b);
        }
        int page = Math.max(0, q.i("offset", 0)), size = 10;
        List<Object> list = new ArrayList<>();
        for (int i = page * size; i < Math.min(mine.size(), page * size + size); i++) list.add(historyItem(q.acc, mine.get(i)));
        return ok(m("count", list.size(), "bet_list", list));
    }

    private Map<String, Object> historyItem(Account a, Bet b) {
        List<Object> events = new ArrayList<>();
        for (Leg l : b.legs) {
            Match m = l.odd.match;
            events.add(m("eventid", l.odd.id, "matchid", m.id, "sport_id", m.sport.id, "champname", m.champ.name,
                    "matchname", m.name, "eventname", l.odd.n, "value", f2(l.value), "result", l.result,
                    "begun", m.live || m.finished || m.t <= now() ? 1 : 0, "mdttm", m.t));
        }
        Double cash = cashoutAmount(b);
        return m("bet_id", b.id, "true_bet_id", b.id, "cid", b.id, "btype", b.btype, "type_name", b.typeName,
                "sys_size", b.sysSize, "sys_count", b.sysCount, "result", b.result, "total_bet", b.total,
                "final_odd", f2(b.odd), "pay_sum", b.pay, "calc_cashout_sum", b.result == 6 ? b.pay : null,
                "cashout_allowed", cash != null, "cashout_result", "0", "cashout_amount", cash == null ? null : f2(cash),
                "act16", m("canjoin", canJoin(a, b) == null ? 1 : 0, "canadd", canAdd(a, b) == null ? 1 : 0), "events", events);
    }

    // ---------------------------------------------------------------- special offers

    private List<Odd> specLegs(Spec sp) {
        List<Odd> r = new ArrayList<>();
        for (String apid : sp.legs) {
            Odd o = s.odds.get(apid);
            if (o == null || !open(o.match)) return null;
            r.add(o);
        }
        return r;
    }

    private Object spec(Req q) {
        List<Object> r = new ArrayList<>();
        for (Spec sp : s.seed.specs) {
            List<Odd> legs = specLegs(sp);
            if (legs == null) continue;
            double k = 1;
            List<Object> it = new ArrayList<>();
            for (Odd o : legs) {
                k *= o.v;
                it.add(m("n", String.valueOf(it.size() + 1), "cn", o.match.name, "e", o.n, "k", o.v));
            }
            r.add(m("id", sp.id, "s", f2(k), "c", String.valueOf(legs.size()), "m", sp.max, "it", it));
        }
        return ok(r);
    }

    private Object setSpec(Req q) {
        Spec sp = s.seed.specs.stream().filter(x -> x.id == q.l("id", -1)).findFirst().orElse(null);
        List<Odd> odds = sp == null ? null : specLegs(sp);
        if (odds == null) return err(5, "Спецпредложение недоступно");
        double sum = money(String.valueOf(q.p.get("betsum")));
        if (sum <= 0) return err(6, "Неверная сумма ставки");
        if (sum > sp.max) return err(6, "Максимальная ставка " + (int) sp.max);
        List<Leg> legs = new ArrayList<>();
        double k = 1;
        for (Odd o : odds) {
            legs.add(leg(o));
            k *= o.v;
        }
        Object e = take(q.acc, sum, k, 0, false, 0);
        if (e != null) return e;
        Bet b = newBet(q.acc, 2, "Спецпредложение", sum, k, legs);
        return ok(m("bet_id", b.id));
    }

    // ---------------------------------------------------------------- toto

    private Object totoShow(Req q) {
        Toto t = s.seed.toto;
        int shift = q.i("time_shift", 0);
        SimpleDateFormat dt = new SimpleDateFormat("dd-MM", Locale.US), tm = new SimpleDateFormat("HH:mm", Locale.US);
        dt.setTimeZone(TimeZone.getTimeZone("UTC"));
        tm.setTimeZone(TimeZone.getTimeZone("UTC"));
        double pool = 0;
        for (TotoBet b : t.bets) pool += b.sum;
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < t.matches.size(); i++) {
            Match m = s.matches.get(t.matches.get(i));
            Date d = new Date((m.t - shift * 60L) * 1000L);
            List<Odd> outs = m.groups.get(0).stakes;
            double all = 0;
            double[] per = new double[outs.size()];
            for (TotoBet b : t.bets) {
                for (int k = 0; k < outs.size(); k++) {
                    if (b.sel.containsKey(m.id + "_" + (k + 1))) per[k] += b.sum;
                }
            }
            for (double v : per) all += v;
            List<Object> odds = new ArrayList<>();
            for (int k = 0; k < outs.size(); k++) {
                Odd o = outs.get(k);
                odds.add(m("minid", m.id + "_" + (k + 1), "eventid", o.id, "evname", o.sh, "inputname", "", "tid", k + 1,
                        "percent", all == 0 ? 0 : r2(per[k] * 100 / all), "total_bet", per[k], "odd", o.v,
                        "active", open(m) ? 1 : 0, "tm", tm.format(d), "timestamp", m.t, "dt", dt.format(d)));
            }
            items.add(m("id", i + 1, "champName", m.champ.name, "active", open(m) ? 1 : 0, "timestamp", m.t, "matchid", m.id,
                    "matchName", m.name, "sportName", m.sport.name, "start_dt", dt.format(d), "start_tm", tm.format(d), "odds", odds));
        }
        return ok(m("toto_num", t.num, "toto_fund", r2(t.fund + pool * 0.85), "toto_jack", t.jack, "toto_jack_text", t.jack_text,
                "toto_all", t.bets.size(), "toto_pool", pool, "min_bet", t.min_bet, "kurs", 1.0, "isCash", true, "data", items));
    }

    /** /api/toto/check (save=false) and /api/toto/save: select[minid]=eventid, one or more per match. */
    private Object totoCheck(Req q, boolean save) {
        Toto t = s.seed.toto;
        Map<String, Long> sel = new TreeMap<>();
        for (Map.Entry<String, String> f : q.p.entrySet()) {
            if (!f.getKey().startsWith("select[")) continue;
            String minid = f.getKey().substring(7, f.getKey().length() - 1);
            String[] mk = minid.split("_");
            Match m = mk.length == 2 && t.matches.contains(Long.parseLong(mk[0])) ? s.matches.get(Long.parseLong(mk[0])) : null;
            int k = mk.length == 2 ? Integer.parseInt(mk[1]) : 0;
            if (m == null || k < 1 || k > m.groups.get(0).stakes.size()
                    || m.groups.get(0).stakes.get(k - 1).id != Long.parseLong(f.getValue())) {
                return err(7, "Неверный выбор исхода");
            }
            if (!open(m)) return err(5, "Приём ставок на матч " + m.name + " закрыт");
            sel.put(minid, Long.parseLong(f.getValue()));
        }
        int minbet = t.min_bet;
        for (long id : t.matches) {
            int n = (int) sel.keySet().stream().filter(x -> x.startsWith(id + "_")).count();
            if (n == 0) return err(7, "Выберите исход в каждом матче");
            minbet *= n;
        }
        String hash = BackendServer.md5(t.num + ":" + sel);
        if (!save) return ok(m("hash", hash, "minbet", minbet));
        if (!hash.equals(q.s("hash"))) return err(7, "Выбор изменился, проверьте ставку ещё раз");
        int sum = q.i("sum", 0);
        if (sum < minbet) return err(6, "Минимальная ставка " + minbet);
        if (sum > q.acc.balance) return err(403, "Недостаточно средств");
        q.acc.balance = r2(q.acc.balance - sum);
        TotoBet b = new TotoBet();
        b.login = q.acc.login;
        b.sel = sel;
        b.sum = sum;
        t.bets.add(b);
        return ok(null);
    }

    // ---------------------------------------------------------------- act16 ladder

    private Period current() {
        for (Period p : s.seed.act16.periods) if (p.start <= now() && now() < p.end) return p;
        return null;
    }

    private static double kf(Slot sl) {
        double k = 1;
        for (Rung r : sl.legs) k *= r.kef;
        return r2(k);
    }

    private static String status(Rung r) {
        return r.bet == null ? r.status : r.bet.result == 0 ? "wait" : r.bet.result == 2 ? "lose" : "win";
    }

    private static boolean alive(Slot sl) {
        return sl.legs.stream().noneMatch(r -> "lose".equals(status(r)));
    }

    private List<Slot> ranked(Period p) {
        List<Slot> r = new ArrayList<>();
        if (p == null) return r;
        for (Slot sl : s.seed.act16.slots) if (sl.period == p.period) r.add(sl);
        r.sort((x, y) -> Double.compare(kf(y), kf(x)));
        return r;
    }

    private int win(Period p, int row) {
        return p.end <= now() && row <= s.seed.act16.winers ? 1 : 0;
    }

    private List<Object> top(Period p, int limit) {
        List<Object> r = new ArrayList<>();
        List<Slot> all = ranked(p);
        for (int i = 0; i < all.size() && (limit <= 0 || i < limit); i++) {
            Slot sl = all.get(i);
            r.add(m("login", sl.login, "max", kf(sl), "win", win(p, i + 1), "id", sl.id, "type", 1, "kf", kf(sl),
                    "User_ID", sl.login, "row", i + 1));
        }
        return r;
    }

    private Object act16Winner(Req q) {
        Period last = null;
        for (Period p : s.seed.act16.periods) if (p.end <= now() && (last == null || p.end > last.end)) last = p;
        return ok(last == null ? new ArrayList<>() : top(last, Math.min(q.i("winners", 10), s.seed.act16.winers)));
    }

    private Object act16MyResult(Req q) {
        Act16 act = s.seed.act16;
        List<Slot> all = ranked(current());
        List<Object> r = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) {
            Slot sl = all.get(i);
            if (!sl.login.equals(q.acc.login)) continue;
            r.add(m("id", sl.id, "kf", f2(kf(sl)), "login", sl.login, "max", kf(sl), "row", i + 1,
                    "step", String.valueOf(sl.legs.size()), "user_id", sl.login, "next_kf_min", act.kf_min,
                    "next_kf_max", act.kf_max, "next_summ", (double) act.startsum + act.step * sl.legs.size()));
        }
        return ok(r);
    }

    private Object act16Show(Req q) {
        Slot sl = s.seed.act16.slots.stream().filter(x -> x.id == q.l("id", -1)).findFirst().orElse(null);
        if (sl == null) return err(404, "Участник не найден");
        List<Object> r = new ArrayList<>();
        // The app's letters for a rung: W won, L lost, X not settled yet.
        for (Rung g : sl.legs) r.add(m("kef", g.kef, "name", g.name, "period", sl.period, "status",
                "win".equals(status(g)) ? "W" : "lose".equals(status(g)) ? "L" : "X"));
        return ok(r);
    }

    private Object act16Periods(Req q) {
        SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy", Locale.US);
        List<Object> r = new ArrayList<>();
        for (Period p : s.seed.act16.periods) {
            List<Slot> sl = ranked(p);
            int wins = 0;
            for (int i = 0; i < sl.size(); i++) wins += win(p, i + 1);
            r.add(m("date_start", df.format(new Date(p.start * 1000)), "date_end", df.format(new Date(p.end * 1000)),
                    "sum", p.sum, "period", p.period, "is_closed", p.end <= now(), "count_active",
                    (int) sl.stream().filter(LineApi::alive).count(), "count_all_active", sl.size(), "count_wins", wins,
                    "time_s", p.start, "time_e", p.end));
        }
        return ok(r);
    }

    private Object act16ShowPeriod(Req q) {
        Period p = s.seed.act16.periods.stream().filter(x -> x.period == q.i("period", -1)).findFirst().orElse(null);
        if (p == null) return err(404, "Период не найден");
        List<Object> r = new ArrayList<>();
        List<Slot> all = ranked(p);
        for (int i = 0; i < all.size(); i++) {
            r.add(m("period", p.period, "id", all.get(i).id, "win", win(p, i + 1), "kf", kf(all.get(i)), "login", all.get(i).login));
        }
        return ok(r);
    }

    private Object act16Rules(Req q) {
        Act16 a = s.seed.act16;
        Period p = current();
        return ok(m("title", a.title, "text", a.text, "sum", m("fond", a.fond, "period", p == null ? null : p.period,
                "startsum", String.valueOf(a.startsum), "step", String.valueOf(a.step), "winers", a.winers)));
    }

    private Slot aliveSlot(Account a) {
        Period p = current();
        for (Slot sl : ranked(p)) if (sl.login.equals(a.login) && alive(sl)) return sl;
        return null;
    }

    /** Why a bet can't start a ladder, or null when it can. */
    private String canJoin(Account a, Bet b) {
        String why = ladderBet(b, s.seed.act16.startsum);
        return why != null ? why : aliveSlot(a) != null ? "Вы уже участвуете в текущем периоде" : null;
    }

    private String canAdd(Account a, Bet b) {
        Slot sl = aliveSlot(a);
        if (sl == null) return "Вы не участвуете в текущем периоде";
        return ladderBet(b, s.seed.act16.startsum + s.seed.act16.step * sl.legs.size());
    }

    private String ladderBet(Bet b, double minSum) {
        Act16 act = s.seed.act16;
        Period p = current();
        if (p == null) return "Акция не проводится";
        if (b.btype != 1 || b.act16Used || b.free || b.result > 1 || b.time < p.start) return "Ставка не подходит для акции";
        if (b.odd < act.kf_min || b.odd > act.kf_max) return "Коэффициент должен быть от " + act.kf_min + " до " + act.kf_max;
        if (b.total < minSum) return "Минимальная сумма ставки " + (int) minSum;
        return null;
    }

    private Object act16Bet(Req q, boolean join) {
        Bet b = bets.stream().filter(x -> x.id == q.l("cid", -1) && x.login.equals(q.acc.login)).findFirst().orElse(null);
        if (b == null) return err(404, "Ставка не найдена");
        String why = join ? canJoin(q.acc, b) : canAdd(q.acc, b);
        if (why != null) return err(7, why);
        Rung r = new Rung();
        r.kef = b.odd;
        r.name = b.legs.get(0).odd.match.name;
        r.bet = b;
        b.act16Used = true;
        if (join) {
            Slot sl = new Slot();
            sl.id = nextSlot++;
            sl.period = current().period;
            sl.login = q.acc.login;
            sl.legs.add(r);
            s.seed.act16.slots.add(sl);
            return ok(m("message", "Вы участвуете в акции", "result", true));
        }
        aliveSlot(q.acc).legs.add(r);
        return ok(m("message", "Ставка добавлена в лестницу", "result", true));
    }
}
