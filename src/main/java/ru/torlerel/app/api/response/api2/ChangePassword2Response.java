package ru.torlerel.app.api.response.api2;

/**
 * Reply of /api/user/passchange; only the error is read.
 */
public class ChangePassword2Response extends Base2Response {
}
