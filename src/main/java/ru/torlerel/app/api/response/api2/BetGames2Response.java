package ru.torlerel.app.api.response.api2;

/**
 * Reply of /api/getbetgames; only the error is read.
 */
public class BetGames2Response extends Base2Response {
}
