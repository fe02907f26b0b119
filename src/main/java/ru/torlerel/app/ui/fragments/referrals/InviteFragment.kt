/*
 * Shows the referral invite page. It reads the referral code from an activity-scoped
 * InviteViewModel and puts it on the copy button. Copy and share taps go back to the model, and
 * part of the header text is drawn larger.
 */
package ru.torlerel.app.ui.fragments.referrals

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.AppCompatTextView
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.Button

import ru.torlerel.app.R
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment
import ru.torlerel.app.ui.fragments.annotations.Layout
import ru.torlerel.app.viewmodels.observers.NotNullObserver
import ru.torlerel.app.viewmodels.referrals.InviteViewModel

@Layout(R.layout.fragment_referrals_invite)
class InviteFragment : BaseTorlerelFragment() {
    /**
     * Scoped to the host activity, so any other fragment of that activity asking for
     * InviteViewModel gets this same instance. Because the property is lazy, the activity must be
     * attached when it is first read.
     */
    val model: InviteViewModel by lazy { ViewModelProviders.of(activity!!).get(InviteViewModel::class.java) }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)



        // The fragment is the lifecycle owner, so label updates stop when the fragment is no
        // longer active.
        model.refcode.observe(this, NotNullObserver {
            this.view!!.findViewById<Button>(R.id.button_copy_code).text = it
        })

        this.view!!.findViewById<Button>(R.id.button_copy_code).setOnClickListener {
            model.copyCode()
        }
        this.view!!.findViewById<Button>(R.id.button_share_code).setOnClickListener {
            model.shareCode()
        }

        val headerText = getString(R.string.referrals_header_text)
        val spanString = getString(R.string.referrals_header_text_span)

        val ssb = SpannableStringBuilder()
        ssb.append(headerText)

        val span = AbsoluteSizeSpan(50, true)

        // The span string must occur inside the header text. For example, if it starts at 10 and
        // is 5 characters long, the span covers 10 until 15.
        val index = headerText.indexOf(spanString)
        ssb.setSpan(span, index, index + spanString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        this.view!!.findViewById<AppCompatTextView>(R.id.textView_referrals_invite_header).text = ssb

    }

    companion object {
        @JvmStatic
        fun newInstance() = InviteFragment()
    }
}
