// Stand-in backend (test code): the in-memory state of BackendServer. The seed file
// stubserver/seed.json is read straight into these classes by Gson; transient fields are runtime only.
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Model {
    private Model() {}

    static final class Seed {
        List<Account> accounts = new ArrayList<>();
        List<Sport> sports = new ArrayList<>();
        List<Champ> champs = new ArrayList<>();
        List<Match> matches = new ArrayList<>();
        Toto toto;
        List<Spec> specs = new ArrayList<>();
        List<PromoCode> promo_codes = new ArrayList<>();
        Act16 act16;
        double referral_percent = 5;
    }

    static final class Account {
        String login, password, phone, email, fn, ln, mn, cur = "RUB", cps, referrer, referral_code;
        String question = "", answer = "", passport = "", cntr = "RU", push_token;
        double balance;
        int email_approve, vip, registered_days_ago, cash = 1;
        boolean accepted = true, activation_need, cps_sms_need;
        List<Bonus> bonuses = new ArrayList<>();
        Freebet freebet;
        List<Card> cards = new ArrayList<>();
        List<String> wallets = new ArrayList<>();
        List<Txn> transactions = new ArrayList<>();
        Set<Long> favorites = new LinkedHashSet<>();
        transient Map<String, BasketEntry> basket = new LinkedHashMap<>();
        transient Set<String> usedPromos = new LinkedHashSet<>();
        transient Map<String, String> pendingEdit;
        transient String betgamesToken;
        transient long registered;
    }

    static final class Bonus {
        int bonus_id;
        String title;
        double summ, min_koef = 1.5;
        int min_koef_cnt = 1, days_ago;
        transient long timestamp;
    }

    static final class Freebet {
        double sum, min_koef;
        long match_id;
    }

    static final class Card {
        String card_masked, ref_id;
    }

    static final class Txn {
        int id, sum, days_ago;
        String status = "done", descr, type, info = "";
        transient long data;
    }

    static final class Sport {
        long id;
        String name;
        int order;
    }

    static final class Champ {
        long id, sport_id;
        String name;
        int order;
    }

    static final class Match {
        long id, champ_id;
        String name, c1, c2, score = "", comment = "", ball = "";
        int start_in_min;
        boolean live, suspended, finished;
        double max = 10000;
        Integer video; // video provider, null = no stream
        List<Group> groups = new ArrayList<>();
        transient long t;
        transient Champ champ;
        transient Sport sport;
        transient Set<String> winners = new LinkedHashSet<>();
    }

    static final class Group {
        long id;
        String n;
        List<Odd> stakes = new ArrayList<>();
    }

    static final class Odd {
        String n, sh;
        double v;
        Double p;
        transient long id;
        transient String apid;
        transient Match match;
    }

    static final class BasketEntry {
        String apid;
        double addValue;
        Integer sum;
    }

    static final class Bet {
        int id, btype, result;
        String login, typeName;
        double total, odd, pay;
        Integer sysSize, sysCount;
        long time;
        boolean act16Used, free;
        List<Leg> legs = new ArrayList<>();
    }

    static final class Leg {
        Odd odd;
        double value;
        int result; // 0 pending, 1 won, 2 lost
    }

    static final class Toto {
        int num, jack, min_bet;
        double fund;
        String jack_text = "";
        List<Long> matches = new ArrayList<>();
        transient List<TotoBet> bets = new ArrayList<>();
    }

    static final class TotoBet {
        String login;
        Map<String, Long> sel = new HashMap<>();
        int sum;
    }

    static final class Spec {
        long id;
        double max;
        List<String> legs = new ArrayList<>();
    }

    static final class PromoCode {
        String code;
        Bonus bonus;
    }

    static final class Act16 {
        String title, text, fond;
        int startsum, step, winers;
        double kf_min, kf_max;
        List<Period> periods = new ArrayList<>();
        List<Slot> slots = new ArrayList<>();
    }

    static final class Period {
        int period, start_days, end_days, sum;
        transient long start, end;
    }

    static final class Slot {
        long id;
        int period;
        String login;
        List<Rung> legs = new ArrayList<>();
    }

    static final class Rung {
        double kef;
        String name, status = "win";
        transient Bet bet;
    }
}
