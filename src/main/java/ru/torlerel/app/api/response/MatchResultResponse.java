package ru.torlerel.app.api.response;

/**
 * Reply of the old API's matchresult action; no field of it is read.
 */
public class MatchResultResponse extends BaseResponse {
}
