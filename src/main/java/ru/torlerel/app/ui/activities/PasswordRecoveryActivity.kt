/*
 * Runs a three-step password recovery flow by swapping fragments whenever the shared
 * PasswordRecoveryModel changes its step. The model's step value decides which fragment is shown,
 * and its finish event closes the activity. Step 1 is the root, while steps 2 and 3 go on the back
 * stack, so Back returns to the previous step.
 */
package ru.torlerel.app.ui.activities

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle

import ru.torlerel.app.R
import ru.torlerel.app.ui.fragments.passwordrecovery.PasswordRecoveryStep1Fragment
import ru.torlerel.app.ui.fragments.passwordrecovery.PasswordRecoveryStep2Fragment
import ru.torlerel.app.ui.fragments.passwordrecovery.PasswordRecoveryStep3Fragment

class PasswordRecoveryActivity : BaseTorlerelActivity() {

    companion object {

        fun start(context: Context) {
            context.startActivity(Intent(context, PasswordRecoveryActivity::class.java))
        }
    }

    /**
     * ViewModelProviders.of(this) scopes the model to this activity, so it outlives configuration
     * changes and its current step is delivered again to the new observer.
     */
    val model: PasswordRecoveryModel by lazy { ViewModelProviders.of(this).get(PasswordRecoveryModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container)
        model.step.observe(this, Observer {
            // This skips redelivered steps. For example, after rotation step 2 arrives again while
            // the restored "PasswordRecoveryStep2" fragment is shown, so no duplicate transaction
            // or back stack entry is made.
            if (supportFragmentManager.findFragmentById(R.id.container)?.tag == "PasswordRecoveryStep$it") return@Observer
            // Step values other than 1, 2 or 3 change nothing.
            when (it) {
                1 -> supportFragmentManager.beginTransaction()
                    .replace(
                        R.id.container,
                        PasswordRecoveryStep1Fragment.newInstance(),
                        "PasswordRecoveryStep1"
                    )
                    .commit()
                2 -> supportFragmentManager.beginTransaction()
                    .replace(
                        R.id.container,
                        PasswordRecoveryStep2Fragment.newInstance(),
                        "PasswordRecoveryStep2"
                    )
                    .addToBackStack("PasswordRecoveryStep2")
                    .commit()
                3 -> supportFragmentManager.beginTransaction()
                    .replace(
                        R.id.container,
                        PasswordRecoveryStep3Fragment.newInstance(),
                        "PasswordRecoveryStep3"
                    )
                    .addToBackStack("PasswordRecoveryStep3")
                    .commit()
            }
        })
        // Any emitted value closes the activity, and the value itself is ignored.
        model.finish.observe(this, Observer { finish() })
    }

}
