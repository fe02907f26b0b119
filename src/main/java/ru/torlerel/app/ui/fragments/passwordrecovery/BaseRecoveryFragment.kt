/*
 * Serves as the base for each password-recovery step screen, identified by the step number passed
 * to its constructor. All steps share one PasswordRecoveryModel scoped to the host activity, so
 * the entered data and state carry across steps. onResume reports this step to the model each time
 * the screen becomes active. The base also subscribes errorObserver to the model's errors and adds
 * the help menu.
 */
package ru.torlerel.app.ui.fragments.passwordrecovery

import android.annotation.SuppressLint
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View

import javax.inject.Inject

import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.controllers.account.TorlerelAccountManager
import ru.torlerel.app.ui.activities.PasswordRecoveryModel
import ru.torlerel.app.ui.dialogs.WaitDialog
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment

/**
 * Lint is suppressed because the constructor takes an argument; subclasses pass a fixed step from
 * their own no-argument constructors.
 */
@SuppressLint("ValidFragment")
open class BaseRecoveryFragment(val step: Int) : BaseTorlerelFragment() {
    @Inject
    protected lateinit var torlerelAccountManager: TorlerelAccountManager
    /**
     * This is created on first access and needs an attached activity; activity!! throws if the
     * fragment is detached.
     */
    val model: PasswordRecoveryModel by lazy {
        ViewModelProviders.of(activity!!).get(PasswordRecoveryModel::class.java)
    }

    /**
     * Subclasses use this to hold the wait dialog shown while the model is busy.
     */
    var dialog: WaitDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TorlerelApplication.component.inject(this)
        this.setHasOptionsMenu(true)
    }

    override fun onResume() {
        super.onResume()
        model.setCurrentStep(step)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        model.error.observe(this, errorObserver)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.help_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * The help item returns true so the selection is consumed here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_help -> {
                getApi().startChat(activity)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

}
