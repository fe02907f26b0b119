/*
 * Third password-recovery screen: two bindings link the password and repeat fields to the
 * inherited model, and the finish button calls model.changePassword. Each binding is built the
 * same way as on step 2, with the fragment, a field, a current model value and the matching
 * setter.
 */
package ru.torlerel.app.ui.fragments.passwordrecovery

import android.os.Bundle
import android.support.v7.widget.AppCompatEditText
import android.view.View
import android.widget.Button
import ru.torlerel.app.R
import ru.torlerel.app.ui.fragments.annotations.Layout
import ru.torlerel.app.utils.EditTextBinding

@Layout(R.layout.fragment_password_recovery_step_3)
class PasswordRecoveryStep3Fragment : BaseRecoveryFragment(3) {

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EditTextBinding(
            this,
            this.view!!.findViewById<AppCompatEditText>(R.id.editText_recovery_password),
            model.password,
            model::setPassword
        )
        // The repeat field has its own value and setter, and this fragment never compares it with
        // the first password.
        EditTextBinding(
            this,
            this.view!!.findViewById<AppCompatEditText>(R.id.editText_recovery_password_repeat),
            model.passwordRetype,
            model::setPasswordRetype
        )
        // Whether the two passwords match is not checked here before changePassword is called.
        this.view!!.findViewById<Button>(R.id.button_recovery_finish).setOnClickListener {
            model.changePassword()
        }
    }

    companion object {
        const val TAG = "PasswordRecoveryStep3"

        fun newInstance() = PasswordRecoveryStep3Fragment()
    }
}
