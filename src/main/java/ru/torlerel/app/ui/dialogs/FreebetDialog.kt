/*
 * Shows a dialog about the freebet bonus: it displays the bonus's minimum rate and, on the
 * positive button, opens StakesActivity for the bonus's match. Both reads look up Bonus.FREEBET_ID
 * in the account manager's current bonusesInfo value, so injection in onCreate has to happen
 * before either of them.
 */
package ru.torlerel.app.ui.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.app.DialogFragment
import android.content.DialogInterface
import android.os.Bundle
import android.widget.TextView

import javax.inject.Inject

import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.controllers.account.TorlerelAccountManager
import ru.torlerel.app.controllers.account.data.Bonus
import ru.torlerel.app.controllers.account.data.getById
import ru.torlerel.app.ui.activities.StakesActivity

class FreebetDialog : DialogFragment(), DialogInterface.OnClickListener
{
    @Inject
    protected lateinit var torlerelAccountManager: TorlerelAccountManager

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        // Injection has to happen here because onCreateDialog reads torlerelAccountManager, and it
        // always runs after onCreate.
        TorlerelApplication.component.inject(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog
    {
        val builder = AlertDialog.Builder(activity)
        builder.setPositiveButton(R.string.freebet_dialog_goto, this)
        builder.setNegativeButton(R.string.dialog_cancel, this)

        // Null when bonusesInfo has no value, has no bonus list, or has no freebet entry; even
        // then it is passed into the format string as is.
        val kef = torlerelAccountManager.bonusesInfo.value?.bonuses?.getById(Bonus.FREEBET_ID)?.min_rate

        val inflater = activity.layoutInflater
        val view = inflater.inflate(R.layout.dialog_freebet, null)
        view.findViewById<TextView>(R.id.textView_freebet_koef).text = getString(R.string.freebet_dialog_step_2, kef)

        builder.setView(view)

        return builder.create()
    }

    // Both buttons route here, but only the positive one acts; the negative one does nothing
    // beyond the dismissal AlertDialog performs itself.
    override fun onClick(dialogInterface: DialogInterface, button: Int)
    {
        when (button)
        {
            DialogInterface.BUTTON_POSITIVE ->
            {
                // Read again at click time rather than reused from onCreateDialog, so bonus
                // changes made since then are seen; with no match id nothing is started.
                val matchId = torlerelAccountManager.bonusesInfo.value?.bonuses?.getById(Bonus.FREEBET_ID)?.match_id
                if (matchId != null)
                    StakesActivity.startActivity(activity, false, 1, matchId)
            }
        }
    }

    companion object
    {
        fun newInstance() = FreebetDialog()
    }
}
