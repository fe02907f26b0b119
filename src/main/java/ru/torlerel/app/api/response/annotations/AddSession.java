package ru.torlerel.app.api.response.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an ITorlerelAPI2WithSession method whose form carries the session (sess for the balance call).
 * The session interceptor decides by the request path, so nothing reads the marker.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AddSession {
}
