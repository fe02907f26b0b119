package ru.torlerel.app.api.response.api2;

/**
 * Reply of /api/spec/set; only the error is read.
 */
public class SetSpec2Response extends Base2Response {
}
