package ru.torlerel.app.api.response.api2;

/**
 * Reply of /api/user/useredit step 2 (the e-mail code); only the error is read.
 */
public class UserEdit2Step2Response extends Base2Response {
}
