package ru.torlerel.app.api.response.api2.cps;

/**
 * Reply of /api/cps/auth, which makes the server send the SMS code; only the error is read.
 */
public class CpsAuthResponse extends CpsResponse {
}
