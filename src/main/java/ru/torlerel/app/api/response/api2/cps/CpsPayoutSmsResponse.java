package ru.torlerel.app.api.response.api2.cps;

/**
 * Reply of /api/cps/payoutsms, which confirms a withdrawal with the SMS code; only the error is
 * read.
 */
public class CpsPayoutSmsResponse extends CpsResponse {
}
