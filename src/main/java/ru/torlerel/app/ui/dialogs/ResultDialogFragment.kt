/*
 * Loads a match's result lines off the main thread, shows the first line and keeps the rest for a
 * neutral "more" button. newInstance stores the ids in arguments, onCreate reads them,
 * onCreateDialog binds the views, onResume wires the button and starts the load, and onDestroy
 * cancels the shared job so a pending load cannot touch the views afterwards. Every onResume
 * starts a fresh load.
 */
package ru.torlerel.app.ui.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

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
import ru.torlerel.app.api.TorlerelApi

class ResultDialogFragment : DialogFragment(), CoroutineScope
{
    @Inject
    lateinit var api: TorlerelApi

    private var live: Boolean = false
    private var sportId: Long = 0
    private var matchId: Long = 0

    // Holds the remaining result lines and is filled only after a load returns more than one line;
    // while it is empty the neutral button does nothing.
    var more: String = ""
    private lateinit var layout_loading: LinearLayout
    private lateinit var textview_match_results: TextView

    // Shared job so that onDestroy cancels the coroutines launched by this fragment
    private val job = Job()

    // The Main dispatcher lets launched blocks update views directly; only the network call moves
    // to IO.
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        TorlerelApplication.component.inject(this)
        // Throws if the fragment was created without newInstance, since arguments would then be
        // null.
        live = arguments!!.getBoolean(KEY_LIVE)
        sportId = arguments!!.getLong(KEY_SPORT_ID)
        matchId = arguments!!.getLong(KEY_MATCH_ID)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog
    {
        val inflater = requireActivity().layoutInflater
        val view = inflater.inflate(R.layout.dialog_match_result, null)
        textview_match_results = view.findViewById(R.id.textview_match_results)
        layout_loading = view.findViewById(R.id.layout_loading)

        // Null listeners keep AlertDialog's default dismiss-on-click; the neutral button's handler
        // is replaced in onResume so that pressing it does not close the dialog.
        val builder = AlertDialog.Builder(activity)
                .setPositiveButton(R.string.dialog_ok, null)
                .setNeutralButton(R.string.dialog_more, null)
        builder.setView(view)
        builder.setCancelable(true)
        return builder.create()
    }

    override fun onResume()
    {
        super.onResume()

        // The buttons exist only once the dialog is shown, which DialogFragment does in onStart,
        // before onResume.
        val d = dialog as AlertDialog

        d.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (more.isNotEmpty())
                {
                    textview_match_results.text = more
                    // The text is replaced, not appended to, and the button hides so it cannot be
                    // pressed again.
                    d.getButton(AlertDialog.BUTTON_NEUTRAL).visibility = View.GONE
                }
            }
        })

        launch {
            d.getButton(AlertDialog.BUTTON_NEUTRAL).visibility = View.GONE
            layout_loading.visibility = View.VISIBLE

            // If the fragment is destroyed while this waits, cancelling the job cancels this
            // coroutine, so none of the view updates below run.
            val stroki = async(Dispatchers.IO) { return@async api.getMatchResults(sportId, matchId) }.await()

            layout_loading.visibility = View.GONE
            if (stroki != null)
            {
                val sb = StringBuffer()

                // With lines a, b and c, a is shown, the button reappears and more becomes b and
                // c, each followed by a newline; with one line the button stays hidden and more is
                // empty.
                if (stroki.size > 1)
                {
                    d.getButton(AlertDialog.BUTTON_NEUTRAL).visibility = View.VISIBLE
                }

                if (stroki.size > 0)
                {
                    textview_match_results.text = stroki[0].text
                }

                stroki.forEachIndexed { index, data ->
                    if (index != 0) {
                        sb.append(data.text).append("\n")
                    }
                }
                more = sb.toString()
            }
        }
    }

    override fun onDestroy()
    {
        super.onDestroy()
        coroutineContext.cancel()
    }

    companion object
    {
        private const val KEY_LIVE = "live"
        private const val KEY_SPORT_ID = "sport_id"
        private const val KEY_MATCH_ID = "match_id"

        fun newInstance(live: Boolean, sportId: Long, matchId: Long): ResultDialogFragment
        {
            val fragment = ResultDialogFragment()
            val bundle = Bundle()
            bundle.putBoolean(KEY_LIVE, live)
            bundle.putLong(KEY_SPORT_ID, sportId)
            bundle.putLong(KEY_MATCH_ID, matchId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
