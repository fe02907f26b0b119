/*
 * Second password-recovery screen: after the base fragment sets up the view, the recovery-code
 * field is wired to the inherited model's smsCode and setSmsCode, and the Next button calls
 * model.nextStep.
 */
package ru.torlerel.app.ui.fragments.passwordrecovery

import android.os.Bundle
import android.support.v7.widget.AppCompatEditText
import android.view.View
import android.widget.Button
import ru.torlerel.app.R
import ru.torlerel.app.ui.fragments.annotations.Layout
import ru.torlerel.app.utils.EditTextBinding

@Layout(R.layout.fragment_password_recovery_step_2)
class PasswordRecoveryStep2Fragment : BaseRecoveryFragment(2) {

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The binding gets the fragment, the field, the starting value model.smsCode and the
        // setter reference; this.view!! is not null here because the fragment's view is set before
        // onViewCreated runs.
        EditTextBinding(
            this,
            this.view!!.findViewById<AppCompatEditText>(R.id.editText_recovery_code),
            model.smsCode,
            model::setSmsCode
        )
        // The click does no check of the entered code in this fragment; it only calls nextStep.
        this.view!!.findViewById<Button>(R.id.button_recovery_code_next).setOnClickListener {
            model.nextStep()
        }
    }

    companion object {
        const val TAG = "PasswordRecoveryStep2"

        fun newInstance() = PasswordRecoveryStep2Fragment()
    }
}
