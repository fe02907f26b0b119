package ru.torlerel.app.api.response.api2;

/**
 * Reply of /api/user/settoken; only the error is read.
 */
public class SetToken2Response extends Base2Response {
}
