/*
 * Builds a multipart identification request from text fields and two image file paths, then sends
 * it synchronously through the bet service. Each text value becomes a form-encoded part and each
 * page becomes an image file part. Any exception thrown while the call runs is printed and
 * returned as null.
 */
package ru.torlerel.app.api.services.impl

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import ru.torlerel.app.api.response.olimpbet.IdentificationResponse
import ru.torlerel.app.api.services.retrofit.ITorlerelBetService

class TorlerelBetApiImpl(
    val olimpbetSetvice: ITorlerelBetService

) : TorlerelBetApi {

    override fun postIdentification(
        phone: String,
        name: String,
        email: String,
        page1: String,
        page2: String,
        skype: String?,
        login: String?,
        idCallType: String
    ): IdentificationResponse? {

        // The full path passed in, not only the file's name, becomes the part's filename. The
        // image type is declared without checking the file's content.
        fun createBody(name: String, filePath: String): MultipartBody.Part {
            val file = File(filePath)
            val requestFile = RequestBody.create(MediaType.parse("image/*"), file)
            return MultipartBody.Part.createFormData(name, filePath, requestFile)
        }

        val phone_body = RequestBody.create(MultipartBody.FORM, phone)
        val name_body = RequestBody.create(MultipartBody.FORM, name)
        val email_body = RequestBody.create(MultipartBody.FORM, email)
        // A null skype or login still produces a part, sent with an empty value.
        val skype_body = RequestBody.create(MultipartBody.FORM, skype ?: "")
        val login_body = RequestBody.create(MultipartBody.FORM, login ?: "")
        // The files are not read here. A missing file shows up when execute() writes the request,
        // and the catch below turns that into null.
        val page1_body = createBody("page1", page1)
        val page2_body = createBody("page2", page2)

        val id_call_type = RequestBody.create(MultipartBody.FORM, idCallType)

        return try {
            olimpbetSetvice.identification(
                phone_body,
                name_body,
                email_body,
                page1_body,
                page2_body,
                skype_body,
                login_body,
                id_call_type
            ).execute()?.body()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

}
