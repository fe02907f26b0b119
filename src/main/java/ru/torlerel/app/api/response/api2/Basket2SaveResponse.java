package ru.torlerel.app.api.response.api2;

/**
 * Reply of /api/basket/save; only the error is read.
 */
public class Basket2SaveResponse extends Base2Response {
}
