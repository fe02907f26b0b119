package ru.torlerel.app.api.response.api2;

/**
 * Reply of /api/toto/save; only the error is read.
 */
public class TotoSave2Response extends Base2Response {
}
