package ru.torlerel.app.api.response.api2;

/**
 * Reply of /api/getbetgames: the address of the user's games page (with its games token).
 */
public class BetGames2Response extends Base2Response {
    public BetGamesData data;

    public static class BetGamesData {
        public String url;
    }
}
