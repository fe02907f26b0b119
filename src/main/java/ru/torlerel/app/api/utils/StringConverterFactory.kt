/*
 * Retrofit converter factory that reads a whole response body and decodes it as UTF-8 text when
 * the declared return type is String. It returns null for other types, so Retrofit moves on to the
 * next factory. Instances come only from create().
 */
package ru.torlerel.app.api.utils

import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

class StringConverterFactory private constructor() : Converter.Factory() {
    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        // Parameterized types such as List<String> are not a Class and are declined.
        return if (type is Class<*>) get(type) else null
    }

    fun get(type: Type): Converter<ResponseBody, String>? {
        return if (!String::class.java.isAssignableFrom(type as Class<*>)) {
            null
        } else StringConverter()
    }

    private class StringConverter : Converter<ResponseBody, String> {
        override fun convert(body: ResponseBody): String {
            val bytes = body.bytes()
            return String(bytes, Charsets.UTF_8)
        }
    }

    companion object {
        fun create(): StringConverterFactory {
            return StringConverterFactory()
        }
    }
}
