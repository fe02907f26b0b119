package ru.torlerel.app.api.response.api2;

/**
 * Reply of /api/user/passrestore; only the error is read.
 */
public class PasswordRecovery2Response extends Base2Response {
}
