/*
 * Shows a dialog offering an app update, with an install button that hands off to UpdateManager
 * and a skip option. UpdateManager is injected in onCreate, views are bound in onCreateView, and
 * text and listeners are set in onActivityCreated, so each step relies on the one before it. When
 * the manager reports a forced update, skip is hidden and the dialog cannot be cancelled, which
 * leaves install as the only way to proceed.
 */
package ru.torlerel.app.ui.dialogs

import android.app.Activity
import android.app.DialogFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import javax.inject.Inject

import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.update.UpdateManager

class UpdateDialogFragment : DialogFragment() {

    @Inject
    lateinit var updateManager: UpdateManager

    lateinit var mTitleTextView: TextView
    lateinit var mMessageTextView: TextView
    lateinit var mInstallButton: Button
    lateinit var mSkipButton: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must happen here, before onActivityCreated reads updateManager, or the
        // lateinit access throws.
        TorlerelApplication.component.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.dialog_update, container, false)

        mTitleTextView = rootView.findViewById(R.id.dialog_title)
        mMessageTextView = rootView.findViewById(R.id.dialog_message)
        mInstallButton = rootView.findViewById(R.id.install_button)
        mSkipButton = rootView.findViewById(R.id.skip_button)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mTitleTextView.text = getString(R.string.update_dialog_title)
        mMessageTextView.text = getString(R.string.update_dialog_message)
        mInstallButton.text = getString(R.string.common_google_play_services_install_button)
        mSkipButton.text = getString(R.string.skip_text)

        mInstallButton.setOnClickListener { installUpdateClicked() }
        mSkipButton.setOnClickListener { dismiss() }
        // needForceUpdate is asked twice, and both hiding skip and blocking cancel follow its
        // answer, so the two stay consistent only if it returns the same value each time.
        mSkipButton.visibility = if (updateManager.needForceUpdate()) View.GONE else View.VISIBLE
        isCancelable = !updateManager.needForceUpdate()
    }

    private fun installUpdateClicked() {
        val activity: Activity = activity

        // The host activity is passed so the manager can install or launch an activity from it.
        updateManager.installOrStartActivity(activity)
    }
}
