/*
 * Implements the first recovery step: the user enters a phone number with a country-code picker
 * and asks the model to send a code. The picker and the model stay in sync both ways: the model's
 * phone_code selects the picker's country, and picking a country writes the code back. The model's
 * wait flag shows or dismisses a WaitDialog.
 */
package ru.torlerel.app.ui.fragments.passwordrecovery

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.view.View

import com.hbb20.CountryCodePicker

import kotlinx.android.synthetic.main.fragment_password_recovery_step_1.*

import ru.torlerel.app.R
import ru.torlerel.app.ui.dialogs.WaitDialog
import ru.torlerel.app.ui.fragments.annotations.Layout

@Layout(R.layout.fragment_password_recovery_step_1)
class PasswordRecoveryStep1Fragment : BaseRecoveryFragment(1) {

    companion object {
        fun newInstance(): PasswordRecoveryStep1Fragment {
            return PasswordRecoveryStep1Fragment()
        }

        const val TAG = "PasswordRecoveryStep1"
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registering the edit text makes the picker's fullNumber include the digits typed there.
        ccp.registerCarrierNumberEditText(editText_recovery_phone)

        model.phone_code.observe(this, Observer {
            it?.let { ccp.setCountryForPhoneCode(it) }
        })

        ccp.setOnCountryChangeListener(object : CountryCodePicker.OnCountryChangeListener {
            override fun onCountrySelected() {
                model.setCode(ccp.selectedCountryCodeAsInt)
            }
        })

        button_recovery_start.setOnClickListener {
            val data = ccp.fullNumber
            // This strips the country-code prefix. For example, code "7" with fullNumber
            // "79991234567" leaves "9991234567".
            val phone = data.substring(ccp.selectedCountryCode.length)

            // The code is set again here because the listener fires only when the country changes,
            // not for the initial country.
            model.setCode(ccp.selectedCountryCodeAsInt)
            model.setPhone(phone)

            model.sendCode()

        }
        // The dialog is created only when needed on true. On false or null it is dismissed and
        // dropped, so the next wait gets a new one.
        model.wait.observe(this, Observer<Boolean> {
            if (it == true) {
                if (dialog == null)
                    dialog = WaitDialog(this.context)
                dialog?.show()
            } else {
                dialog?.dismiss()
                dialog = null
            }
        })
    }
}
