/*
 * Base for fragments that place stakes: a subclass supplies the view model, and onCreate
 * subscribes to its LiveData to show a wait dialog, open the stake dialog, send the user to login
 * or identification, and report errors. The stake dialog reports back through onActivityResult,
 * whose extras and request code go to model.doStake. Observers are bound to this fragment's
 * lifecycle, and model must be usable by the time onCreate runs.
 */
package ru.torlerel.app.ui.fragments

import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle

import javax.inject.Inject

import ru.torlerel.app.controllers.account.TorlerelAccountManager
import ru.torlerel.app.ui.activities.LoginActivity
import ru.torlerel.app.ui.activities.cupis.IdentificationActivity
import ru.torlerel.app.ui.dialogs.AddStakeDialogFragment
import ru.torlerel.app.ui.dialogs.WaitDialog
import ru.torlerel.app.viewmodels.BaseAddStakeViewModel
import ru.torlerel.app.viewmodels.Stake
import ru.torlerel.app.viewmodels.observers.NotNullObserver

abstract class BaseAddStakeFragment<T : Any> : BaseTorlerelFragment() {
    @Inject
    protected lateinit var torlerelAccountManager: TorlerelAccountManager

    protected var waitStakeDialog: WaitDialog? = null
    abstract var model: BaseAddStakeViewModel<T>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        model.waitStake.observe(this, Observer {
            if (it == true){
                // The WaitDialog is created once and reused for later true values, while false or
                // null only dismisses an existing one.
                if (waitStakeDialog==null) waitStakeDialog = WaitDialog(context)
                waitStakeDialog?.show()
            } else waitStakeDialog?.dismiss()
        })
        model.stakeLiveData.observe(this, NotNullObserver {
            AddStakeDialogFragment.newInstance(this, it).show(fragmentManager, "dialog")
        })

        model.loginLiveData.observe(this, NotNullObserver {
            if (it == true){
                LoginActivity.startLogin(context)
                // Resetting the value to false means a re-delivered value to a new observer does
                // not start login a second time.
                model.loginLiveData.postValue(false)
            }
        })
        model.identificationLiveData.observe(this, NotNullObserver{
            IdentificationActivity.start(context)
        })
        model.error.observe(this, errorObserver)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results without data skip stake handling and go straight to default handling.
        if (data == null) {
            super.onActivityResult(requestCode, resultCode, data)
            return
        }
        val stake = data.getParcelableExtra<Stake>(AddStakeDialogFragment.EXTRA_STAKE)
        val sum = data.getStringExtra(AddStakeDialogFragment.EXTRA_STAKE_SUM)
        // With no bonus extra the bonus is null rather than 0, so doStake can tell "no bonus"
        // apart from a bonus with id 0.
        val bonus = if (data.hasExtra(AddStakeDialogFragment.EXTRA_BONUS_ID)) data.getIntExtra(AddStakeDialogFragment.EXTRA_BONUS_ID, 0) else null
        // A false return from doStake means the request code was not handled, so the result falls
        // through to the default handling.
        if (!model.doStake(requestCode, stake, sum, bonus)) super.onActivityResult(requestCode, resultCode, data)
    }
}
