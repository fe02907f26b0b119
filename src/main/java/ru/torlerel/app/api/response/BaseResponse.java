package ru.torlerel.app.api.response;

/**
 * Base of the replies of the old (api_work_index.php) API; no field of it is read.
 */
public class BaseResponse {
}
