/*
 * Collects an identification request (name, masked phone, email, a contact handle for the chosen
 * call type and two passport photos), posts it on an IO coroutine and shows the server's answer.
 * Each photo comes from the system picker. The picked image is decoded, inserted into the media
 * store, and its file path is kept in a field that updateButtons and the submit handler read. The
 * fragment is its own CoroutineScope on the main dispatcher with a single Job, which onDestroy
 * cancels. onResume prefills the phone and login from the account manager, guarded by
 * phoneInserted.
 */
package ru.torlerel.app.ui.activities.cupis

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.app.ActivityCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.AppCompatTextView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import java.io.ByteArrayOutputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream

import javax.inject.Inject

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.controllers.account.TorlerelAccountManager
import ru.torlerel.app.ui.dialogs.WaitDialog
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment
import ru.tinkoff.decoro.MaskImpl
import ru.tinkoff.decoro.slots.PredefinedSlots
import ru.tinkoff.decoro.watchers.MaskFormatWatcher

class NewIdentificationFragment : BaseTorlerelFragment(), CoroutineScope {
   /**
    * The main dispatcher lets launch blocks touch views directly. The Job is the parent of every
    * launch here, so cancelling it in onDestroy stops a pending submission.
    */
   override val coroutineContext: CoroutineContext = (Dispatchers.Main) + Job()

    companion object {
        // Request codes handed to startActivityForResult and matched again in onActivityResult, so
        // they must stay distinct.
        val SELECT_PICTURE_PASSPORT_1 = 100
        val SELECT_PICTURE_PASSPORT_2 = 200
        val SELECT_PICTURE_PASSPORT_SELFIE = 300

        // Used for one request that asks for both read and write permission together.
        val READ_STORAGE_PERMISSION_REQUEST_CODE = 500

        fun newInstance(): NewIdentificationFragment {
            return NewIdentificationFragment()
        }
    }

    /**
     * The type string is what gets sent as the last argument of postIdentification. The checked
     * radio button is mapped to it in the submit handler.
     */
    enum class IdentificationType(val type: String) {
        SKYPE("1"), WHATSAPP("2"), VIBER("3")
    }

    /**
     * Filled by the inject call in onCreate. Reading it before then throws, because the field is
     * lateinit.
     */
    @Inject
    protected lateinit var torlerelAccountManager: TorlerelAccountManager

    /**
     * Stays null until the picker returns a usable image. A null path for passport 1 or 2 blocks
     * submission.
     */
    var pathToPassport1: String? = null
    var pathToPassport2: String? = null
    var pathToPassportSelfie: String? = null
    /**
     * Set once a phone from the account has been written into the field, so later resumes don't
     * overwrite what the user typed.
     */
    var phoneInserted = false
    /**
     * Created in onViewCreated. The submit handler reads its mask both to check completeness and
     * to get the unformatted number.
     */
    private lateinit var watcher: MaskFormatWatcher
    /**
     * Starts empty and is replaced in onResume by the account's login, which may be null. It is
     * sent as-is with the request.
     */
    var login: String? = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs after super, before any view callback uses torlerelAccountManager.
        TorlerelApplication.component.inject(this)
    }




    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_identification, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each button passes its own request code, which is how onActivityResult knows which path
        // field to fill.
        view!!.findViewById<Button>(R.id.imageButton_passport_1).setOnClickListener { pickImage(SELECT_PICTURE_PASSPORT_1) }
        view!!.findViewById<Button>(R.id.imageButton_passport_2).setOnClickListener { pickImage(SELECT_PICTURE_PASSPORT_2) }

        // Sets the SKYPE hint before any radio change fires.
        view!!.findViewById<EditText>(R.id.editText_skype).setHint(R.string.hint_skype)
        // One EditText serves all three call types; only its hint and the instruction text change.
        // VIBER and WHATSAPP share identification_text7.
        view!!.findViewById<RadioGroup>(R.id.identification_type_group).setOnCheckedChangeListener { radioGroup, checkedId ->
            when (checkedId) {
                R.id.radio_skype -> {
                    view!!.findViewById<EditText>(R.id.editText_skype).setHint(R.string.hint_skype)
                    view!!.findViewById<AppCompatTextView>(R.id.appCompatTextView).setText(R.string.identification_text4)
                }
                R.id.radio_viber -> {
                    view!!.findViewById<EditText>(R.id.editText_skype).setHint(R.string.hint_viber)
                    view!!.findViewById<AppCompatTextView>(R.id.appCompatTextView).setText(R.string.identification_text7)
                }
                R.id.radio_whatsapp -> {
                    view!!.findViewById<EditText>(R.id.editText_skype).setHint(R.string.hint_whatsapp)
                    view!!.findViewById<AppCompatTextView>(R.id.appCompatTextView).setText(R.string.identification_text7)
                }
            }
        }
        // A terminated mask accepts no characters past its last slot. filled() is true only when
        // every slot holds a character.
        val mask = MaskImpl.createTerminated(PredefinedSlots.RUS_PHONE_NUMBER)
        watcher = MaskFormatWatcher(mask)
        watcher.installOn(view!!.findViewById(R.id.editText_phone))


        // Each tap launches a new coroutine. Checks run top to bottom and stop at the first
        // failure, marking only that view with an error.
        view!!.findViewById<Button>(R.id.button_identification).setOnClickListener {
            launch {
                if (TextUtils.isEmpty(view!!.findViewById<EditText>(R.id.editText_name).text)) {
                    view!!.findViewById<EditText>(R.id.editText_name).error = getString(R.string.error_field_required)
                    return@launch
                }
                // Rejects both an empty field and a partly typed number.
                if (TextUtils.isEmpty(view!!.findViewById<EditText>(R.id.editText_phone).text) || !watcher.mask.filled()) {
                    view!!.findViewById<EditText>(R.id.editText_phone).error = getString(R.string.error_field_required)
                    return@launch
                }
                // If the unformatted text is "+79001234567", splitting on "+" gives ["",
                // "79001234567"], and element 1 is sent. Text without a "+" splits into one
                // element, so getOrNull(1) is null and the phone field is flagged.
                val phoneNumber = "${watcher.mask.toUnformattedString().split("+").getOrNull(1) ?: run {
                    view!!.findViewById<EditText>(R.id.editText_phone).error = getString(R.string.error_field_required)
                    return@launch
                }}"
                if (TextUtils.isEmpty(view!!.findViewById<EditText>(R.id.editText_email).text)) {
                    view!!.findViewById<EditText>(R.id.editText_email).error = getString(R.string.error_field_required)
                    return@launch
                }
                if (TextUtils.isEmpty(view!!.findViewById<EditText>(R.id.editText_skype).text)) {
                    view!!.findViewById<EditText>(R.id.editText_skype).error = getString(R.string.error_field_required)
                    return@launch
                }

                // If no radio button is checked, the else branch falls back to SKYPE, so "1" is
                // sent.
                val idCallType = when (view!!.findViewById<RadioGroup>(R.id.identification_type_group).checkedRadioButtonId) {
                    R.id.radio_skype -> IdentificationType.SKYPE.type
                    R.id.radio_viber -> IdentificationType.VIBER.type
                    R.id.radio_whatsapp -> IdentificationType.WHATSAPP.type
                    else -> IdentificationType.SKYPE.type
                }
                // Copying into locals lets the null checks below smart-cast photo1 and photo2 to
                // non-null for the call.
                val photo1 = pathToPassport1
                val photo2 = pathToPassport2
                val photo3 = pathToPassportSelfie
                // Only the two passport pages are checked and passed to the request.
                if (photo1 == null) {
                    view!!.findViewById<Button>(R.id.imageButton_passport_1).error = getString(R.string.error_field_required)
                    return@launch
                }
                if (photo2 == null) {
                    view!!.findViewById<Button>(R.id.imageButton_passport_2).error = getString(R.string.error_field_required)
                    return@launch
                }
                // The dialog is shown on the main thread before the IO work starts and dismissed
                // once await returns.
                val waitDialog = WaitDialog(context)
                waitDialog.show()
                // async on Dispatchers.IO followed at once by await suspends this coroutine
                // without blocking the UI thread. The arguments are read inside the block.
                val result = async(Dispatchers.IO) {
                    api.call.postIdentification(
                        phoneNumber,
                        view!!.findViewById<EditText>(R.id.editText_name).text.toString(),
                        view!!.findViewById<EditText>(R.id.editText_email).text.toString(),
                        photo1,
                        photo2,
                        view!!.findViewById<EditText>(R.id.editText_skype).text.toString(),
                        login,
                        idCallType
                        )
                }.await()
                waitDialog.dismiss()
                // Each known error key marks one view; "photo" marks the phone field. Unknown keys
                // are ignored, and a null result or null error list skips the loop.
                result?.errors?.forEach{
                    when(it){
                        "name"->view!!.findViewById<EditText>(R.id.editText_name).error = getString(R.string.error_field_required)
                        "email"-> view!!.findViewById<EditText>(R.id.editText_email).error = getString(R.string.error_field_required)
                        "page1"-> view!!.findViewById<Button>(R.id.imageButton_passport_1).error = getString(R.string.error_field_required)
                        "page2"-> view!!.findViewById<Button>(R.id.imageButton_passport_2).error = getString(R.string.error_field_required)
                        "photo"->view!!.findViewById<EditText>(R.id.editText_phone).error = getString(R.string.error_field_required)
                        "skype"-> view!!.findViewById<EditText>(R.id.editText_skype).error = getString(R.string.error_field_required)
                    }
                }
                // On success, result.data is formatted into identification_ok. Dismissing the
                // dialog in any way finishes the host activity.
                if (result?.success == true) {
                    AlertDialog.Builder(context)
                        .setMessage(getString(R.string.identification_ok, result?.data))
                        .setOnDismissListener {
                            activity!!.finish()
                        }
                        .setPositiveButton(R.string.dialog_ok, null)
                        .create().show()
                } else if (result?.errors == null) {
                    // Reached only when there is no success and no error list, for example a null
                    // result. When errors exist, the field markers are the only feedback.
                    AlertDialog.Builder(context).setMessage(R.string.error_network)
                        .setPositiveButton(R.string.dialog_ok, null)
                        .create().show()
                }
            }
        }
        view!!.findViewById<TextView>(R.id.textView_instruction).setOnClickListener {
            // Tapping the instruction text calls FullIdentificationActivity.start with the
            // fragment's context.
            FullIdentificationActivity.start(context!!)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume until a phone is inserted. If the account has no phone, both the
        // phone and the login are read again on each resume. After the phone is set, the login is
        // no longer refreshed.
        if (!phoneInserted) {
            val phoneNumber = torlerelAccountManager.userInfo.value?.phoneNumber
            login = torlerelAccountManager.userInfo.value?.login
            phoneNumber?.let {
                view!!.findViewById<EditText>(R.id.editText_phone).setText(it)
                phoneInserted = true
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or a missing intent leaves the stored path unchanged.
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                SELECT_PICTURE_PASSPORT_1 -> {
                    // getImagePath can return null, which clears an earlier choice and turns the
                    // button icon back to "add".
                    pathToPassport1 = getImagePath(activity!!, data.data!!)
                    updateButtons()
                }
                SELECT_PICTURE_PASSPORT_2 -> {
                    pathToPassport2 = getImagePath(activity!!, data.data!!)
                    updateButtons()
                }
                SELECT_PICTURE_PASSPORT_SELFIE -> {
                    pathToPassportSelfie = getImagePath(activity!!, data.data!!)
                    updateButtons()
                }
            }
        }
    }

    /**
     * Shows the done icon and clears the error for each passport button whose path is set, and the
     * add icon otherwise. The selfie path has no button here.
     */
    fun updateButtons() {
        val drawableOk = resources.getDrawable(R.drawable.ic_baseline_done)
        val drawableAdd = resources.getDrawable(R.drawable.ic_baseline_add)
        pathToPassport1.apply {
            if (this != null) {
                view!!.findViewById<Button>(R.id.imageButton_passport_1).setCompoundDrawablesWithIntrinsicBounds(drawableOk, null, null, null)
                view!!.findViewById<Button>(R.id.imageButton_passport_1).error = null

            } else {
                view!!.findViewById<Button>(R.id.imageButton_passport_1).setCompoundDrawablesWithIntrinsicBounds(drawableAdd, null, null, null)
            }

        }
        pathToPassport2.apply {
            if (this != null) {
                view!!.findViewById<Button>(R.id.imageButton_passport_2).setCompoundDrawablesWithIntrinsicBounds(drawableOk, null, null, null)
                view!!.findViewById<Button>(R.id.imageButton_passport_2).error = null
            } else {
                view!!.findViewById<Button>(R.id.imageButton_passport_2).setCompoundDrawablesWithIntrinsicBounds(drawableAdd, null, null, null)
            }
        }
    }

    fun pickImage(code: Int) {
        // Either permission check passing is enough to open the picker. Otherwise permission is
        // requested, and the picker opens only on a later tap.
        if (checkPermissionForReadExtertalStorage() || checkPermissionForWriteExtertalStorage()) {
            val intent = Intent()
            intent.type = "image/*"
            intent.action = Intent.ACTION_PICK
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), code)
        } else {
            requestPermissionForReadWriteExtertalStorage()
        }
    }


    /**
     * Opens the picked content, decodes it to a bitmap, inserts that into the media store and
     * looks up the file path of the new entry. It returns null when the uri has no authority, the
     * stream cannot be decoded, the file is not found or the insert fails.
     */
    fun getImagePath(context: Context, uri: Uri): String? {
        var outPath: String? = null
        var input: InputStream? = null
        if (uri.authority != null) {
            try {
                input = context.contentResolver.openInputStream(uri)
                // An undecodable stream returns null here; the finally block still closes the
                // input.
                val bmp = BitmapFactory.decodeStream(input) ?: return null
                // The picked image is copied into the media store so that a file path can be obtained
                val tempUri = getTempFilePath(context, bmp)
                val tempPath = tempUri.toString()
                // A failed insert gives a Uri whose text has length 0, so the user gets a toast
                // and outPath stays null.
                if (tempPath.length > 0) {
                    outPath = getRealPathFromURI(tempUri)
                } else {
                    Toast.makeText(context, getString(R.string.adding_photo_error_string), Toast.LENGTH_LONG).show()
                }
            } catch (ignored: FileNotFoundException) {
                // Only FileNotFoundException is caught and logged; the method then returns the
                // null outPath.
                ignored.printStackTrace()
            } finally {
                if (input != null) {
                    try {
                        input.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                }
            }
        }
        return outPath
    }

    /**
     * Returns the media-store uri of a newly inserted copy of the bitmap, or a Uri with empty text
     * when the insert returns null.
     */
    fun getTempFilePath(context: Context, image: Bitmap): Uri {
        val bytes = ByteArrayOutputStream()
        image.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
        // Each call adds a new image titled "tmp" to the media store.
        val path = MediaStore.Images.Media.insertImage(context.contentResolver, image, "tmp", null)
        return if (path != null) {
            Uri.parse(path)
        } else {
            Uri.parse("")
        }
    }

    /**
     * A null uri yields null. A query that returns no cursor falls back to uri.path. Otherwise the
     * DATA column of the first row is returned and the cursor is closed.
     */
    fun getRealPathFromURI(uri: Uri?): String? {
        var result: String?
        if (uri != null) {
            val cursor = context!!.contentResolver.query(uri, null, null, null, null)
            if (cursor == null) {
                result = uri.path
            } else {
                cursor.moveToFirst()
                val idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                result = cursor.getString(idx)
                cursor.close()
            }
        } else {
            result = null
        }
        return result
    }

    fun checkPermissionForReadExtertalStorage(): Boolean {
        // Below API level M the check is skipped, and result stays 0, which equals
        // PERMISSION_GRANTED, so the method returns true.
        var result = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val readExternalStoragePermission = context!!.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
            result = readExternalStoragePermission
        }
        return result == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Same as the read check, but for WRITE_EXTERNAL_STORAGE.
     */
    fun checkPermissionForWriteExtertalStorage(): Boolean {
        var result = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val readExternalStoragePermission = context!!.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            result = readExternalStoragePermission
        }
        return result == PackageManager.PERMISSION_GRANTED
    }

    @Throws(Exception::class)
    fun requestPermissionForReadWriteExtertalStorage() {
        try {
            // The context is cast to Activity, so the permission result goes to that activity's
            // callback. The catch logs any exception and rethrows it to pickImage.
            ActivityCompat.requestPermissions(context as Activity, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), READ_STORAGE_PERMISSION_REQUEST_CODE)
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the Job stops an in-flight submit coroutine, so its result dialogs are not
        // shown.
        coroutineContext.cancel()
    }

}
