/*
 * One fragment class serves five email screens, chosen by the "action" string that newInstance
 * stores in its arguments. onCreateView inflates a layout for that action, sets the title and
 * wires the action button to a call on EmailActionsViewModel. The view model is shared at activity
 * scope, so the fragments stacked in one flow reach the same instance. The "set" and "change"
 * screens first check the account manager's current user info. While a previous email action's
 * timer has not expired, they push the matching code-entry screen onto the back stack instead of
 * sending a new request.
 */
package ru.torlerel.app.ui.fragments

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.design.widget.TextInputEditText
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import javax.inject.Inject
import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.controllers.account.TorlerelAccountManager
import ru.torlerel.app.viewmodels.EmailActionsViewModel

class EmailActionsFragment : BaseTorlerelFragment() {

    @Inject
    lateinit var torlerelAccountManager: TorlerelAccountManager

    /**
     * Each branch of onCreateView assigns only the views its layout has: mNewCodeEditText is set
     * only for "sendCodesOnChange", and mEmailEditText only for "set" and "change". Reading one of
     * them from another action's handler would throw UninitializedPropertyAccessException.
     */
    private lateinit var mEmailEditText: TextInputEditText
    private lateinit var mCodeEditText: TextInputEditText
    private lateinit var mNewCodeEditText: TextInputEditText
    private lateinit var mActionButton: Button

    /**
     * Scoped to the activity rather than this fragment, so a code-entry instance that replaces
     * this one in R.id.container gets the same view model; lazy defers the lookup to first use,
     * when the activity is attached.
     */
    val mViewModel: EmailActionsViewModel by lazy {
        ViewModelProviders.of(activity!!).get(EmailActionsViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injected here, before onCreateView wires the click handlers that read
        // torlerelAccountManager.
        TorlerelApplication.component.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A missing "action" argument fails the !! and any unlisted value throws below, so every
        // instance must come from newInstance with one of the five strings.
        when(arguments!!.getString("action")) {
            "set" -> {
                val root = inflater!!.inflate(R.layout.email_set_layout, container, false)
                setupTitle(getString(R.string.set_email_title))
                mEmailEditText = root.findViewById(R.id.email)
                mActionButton = root.findViewById(R.id.action_button)
                mActionButton.setOnClickListener {
                    val userInfo = torlerelAccountManager.userInfo.value
                    // Diverts to code entry only when an email action type is recorded, a previous
                    // change time exists and isTimerExpired returns false for it; otherwise,
                    // including when userInfo is null, the typed address is sent with a null code.
                    if ((userInfo?.emailActionType != null) && (userInfo?.prevEmailChangesTime != null)
                        && !EmailActionsViewModel.isTimerExpired(userInfo?.prevEmailChangesTime!!))  {
                        // Using replace with addToBackStack means Back returns to this address
                        // screen.
                        activity!!.supportFragmentManager.beginTransaction()
                            .replace(R.id.container, newInstance("sendCode"))
                            .addToBackStack("sendCode")
                            .commit()
                    } else
                        mViewModel.setEmail(mEmailEditText.text.toString(), null)
                }
                return root
            }
            "change" -> {
                val root = inflater!!.inflate(R.layout.email_set_layout, container, false)
                setupTitle(getString(R.string.change_email_title))
                mEmailEditText = root.findViewById(R.id.email)
                mActionButton = root.findViewById(R.id.action_button)
                mActionButton.setOnClickListener {
                    val userInfo = torlerelAccountManager.userInfo.value
                    // Same timer test as "set", but it leads to the two-code screen and otherwise
                    // sends the new address with both codes null.
                    if ((userInfo?.emailActionType != null) && (userInfo?.prevEmailChangesTime != null)
                        && !EmailActionsViewModel.isTimerExpired(userInfo?.prevEmailChangesTime!!)) {
                        activity!!.supportFragmentManager.beginTransaction()
                            .replace(R.id.container, newInstance("sendCodesOnChange"))
                            .addToBackStack("sendCodesOnChange")
                            .commit()
                    } else
                        mViewModel.changeEmail(mEmailEditText.text.toString(), null, null)
                }
                return root
            }
            "verify" -> {
                val root = inflater!!.inflate(R.layout.email_verification_code_layout, container, false)
                setupTitle(getString(R.string.email_virification_title))
                mCodeEditText = root.findViewById(R.id.code)
                mActionButton = root.findViewById(R.id.action_button)
                mActionButton.setOnClickListener {
                    mViewModel.verifyEmail(mCodeEditText.text.toString())
                }
                return root
            }
            "sendCode" -> {
                val root = inflater!!.inflate(R.layout.email_verification_code_layout, container, false)
                setupTitle(getString(R.string.change_email_title))
                mCodeEditText = root.findViewById(R.id.code)
                mActionButton = root.findViewById(R.id.action_button)
                mActionButton.setOnClickListener {
                    // Passes the code with a null address, the reverse of the address-only call
                    // made from the "set" screen.
                    mViewModel.setEmail(null, mCodeEditText.text.toString())
                }
                return root
            }
            "sendCodesOnChange" -> {
                val root = inflater!!.inflate(R.layout.email_change_layout, container, false)
                setupTitle(getString(R.string.change_email_title))
                mCodeEditText = root.findViewById(R.id.old_email_code)
                mNewCodeEditText = root.findViewById(R.id.new_email_code)

                mActionButton = root.findViewById(R.id.action_button)
                mActionButton.setOnClickListener {
                    // Sends the old-address and new-address codes together with a null address.
                    mViewModel.changeEmail(null, mCodeEditText.text.toString(), mNewCodeEditText.text.toString())
                }
                return root
            }
            else -> throw IllegalArgumentException("Unknown action type")
        }
    }

    companion object {
        fun newInstance(type: String): EmailActionsFragment {
            val args = Bundle()
            val fragment = EmailActionsFragment()
            // Arguments are kept by the framework when the fragment is recreated, so onCreateView
            // can read the action back after a configuration change.
            args.putString("action", type)
            fragment.arguments = args
            return fragment
        }
    }

}
