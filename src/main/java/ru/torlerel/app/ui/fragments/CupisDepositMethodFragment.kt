/*
 * Shows the payment methods for a deposit or a withdrawal and starts the chosen flow. The type
 * from the fragment arguments picks the list. Deposit shows four fixed methods. Withdrawal loads
 * saved cards and Yandex wallets from the API in a coroutine and puts Qiwi and mobile between
 * them. Tapping a row opens either EmailActionsActivity or an amount dialog. A deposit then opens
 * DepositCupisWebActivity. A withdrawal runs OutMoneyTask, which may ask for SMS and retry; on
 * success it opens PayoutSmsActivity, and its result finishes the host activity.
 */
package ru.torlerel.app.ui.fragments

import android.app.Activity
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.support.design.widget.TextInputLayout
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.nostra13.universalimageloader.utils.StorageUtils

import java.math.BigDecimal
import java.util.Collections

import javax.inject.Inject

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.api.data.Cupis.CardPaymentMethod
import ru.torlerel.app.api.data.Cupis.CommonCardPaymentMethod
import ru.torlerel.app.api.data.Cupis.CommonYandexPaymentMethod
import ru.torlerel.app.api.data.Cupis.CupisPaymentMethod
import ru.torlerel.app.api.data.Cupis.MobilePaymentMethod
import ru.torlerel.app.api.data.Cupis.QiwiPaymentMethod
import ru.torlerel.app.api.data.Cupis.YandexPaymentMethod
import ru.torlerel.app.api.response.api2.cps.CpsOutMoneyResponse
import ru.torlerel.app.controllers.account.TorlerelAccountManager
import ru.torlerel.app.helpers.TorlerelEmailValidator
import ru.torlerel.app.helpers.askHelper.AuthHelper
import ru.torlerel.app.ui.activities.PayoutSmsActivity
import ru.torlerel.app.ui.activities.cupis.DepositCupisWebActivity
import ru.torlerel.app.ui.activities.cupis.EmailActionsActivity
import ru.torlerel.app.utils.reports.Reports
import ru.tinkoff.decoro.MaskImpl
import ru.tinkoff.decoro.parser.UnderscoreDigitSlotsParser
import ru.tinkoff.decoro.watchers.MaskFormatWatcher

class CupisDepositMethodFragment : Fragment(), CoroutineScope {

    /**
     * The adapter is created in onCreateView, so updatePaymentMethods and the click handlers need
     * onCreateView to have run first.
     */
    var mAdapter: MethodsAdapter? = null
    /**
     * Holds TYPE_DEPOSIT or TYPE_WITHDRAW. It is filled only through setArguments and stays 0
     * otherwise, and 0 matches neither branch, so the list would stay empty.
     */
    var mType: Int = 0
    private var mRecyclerView: RecyclerView? = null

    @Inject
    protected lateinit var api: TorlerelApi
    @Inject
    protected lateinit var reports: Reports
    @Inject
    protected lateinit var authHelper: AuthHelper
    @Inject
    protected lateinit var torlerelAccountManager: TorlerelAccountManager

    /**
     * newInstance assigns fragment.arguments, which lands here, so mType is known before onCreate
     * runs.
     */
    override fun setArguments(args: Bundle) {
        mType = args.getInt(CupisDepositMethodFragment.KEY_TYPE)
        super.setArguments(args)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The injected api, reports, authHelper and account manager must be in place before
        // onResume and the click handlers use them.
        TorlerelApplication.component.inject(this)

        val cacheDir = StorageUtils.getCacheDirectory(context)

        // Sets up the shared ImageLoader with a disk cache of 50 * 1024 * 1024 = 52,428,800 bytes
        // and at most 100 files. This runs again on every onCreate of this fragment.
        val config = ImageLoaderConfiguration.Builder(context)
                .diskCache(UnlimitedDiskCache(cacheDir))
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileCount(100)
                .build()

        ImageLoader.getInstance().init(config)

    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val v = inflater!!.inflate(R.layout.fragment_recycler, container, false)

        mRecyclerView = v.findViewById<RecyclerView>(R.id.recyclerView)

        mRecyclerView!!.layoutManager = LinearLayoutManager(context)
        mAdapter = MethodsAdapter()
        mRecyclerView!!.adapter = mAdapter
        val refresh = v.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh)
        // The layout has a pull-to-refresh container, but it is switched off; the list reloads in
        // onResume instead.
        refresh.isEnabled = false
        return v

    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume refreshes the withdrawal list after the user comes back from
        // other activities.
        updatePaymentMethods()

    }

    /**
     * Keeps the current withdrawal load so a newer one can cancel it.
     */
    private var coroutin: Job? = null

    /**
     * Chooses the list by mType. Deposit is built at once on the calling thread. Withdrawal builds
     * its list in a coroutine and hands it to the adapter from there.
     */
    private fun updatePaymentMethods() {
        if (mType == TYPE_DEPOSIT) {

            // The four deposit methods are built in place with no network call, so the list is the
            // same every time.
            val methods = Collections.synchronizedList<CupisPaymentMethod>(ArrayList<CupisPaymentMethod>())

            methods.add(CommonCardPaymentMethod("Банковские карты"))
            methods.add(QiwiPaymentMethod())
            methods.add(CommonYandexPaymentMethod("Яндекс деньги"))
            methods.add(MobilePaymentMethod())

            mAdapter!!.setMethods(methods)

        } else if (mType == TYPE_WITHDRAW) {
            // Cancelling the previous job lets a quick second resume replace the pending load, so
            // the older list is not set after the newer one.
            coroutin?.cancel()
            coroutin = launch {

                val list = arrayListOf<CupisPaymentMethod>()

                // Saved cards and Yandex wallets are loaded one after the other
                val cards = async(Dispatchers.IO) {
                    val cards_result = api.call.cpsListCard()
                    cards_result?.let { result ->
                        result.data.let {
                            // A null response or null data falls through to the elvis, so a failed
                            // call adds no cards instead of throwing.
                            it?.map { CardPaymentMethod(it.card_masked, it.ref_id) }
                        }
                    } ?: emptyList()

                }.await()
                val yandexs = async(Dispatchers.IO) {

                    val yandex = api.call.cpsListYandex()
                    yandex?.let { result ->
                        result.data.let {
                            it?.map { YandexPaymentMethod(it, it) }
                        }
                    } ?: emptyList()

                }.await()

                // The final order is saved cards, Qiwi, mobile, then Yandex wallets. For example,
                // 2 cards and 1 wallet give 5 rows.
                list.addAll(cards)
                list.add(QiwiPaymentMethod())
                list.add(MobilePaymentMethod())
                list.addAll(yandexs)

                // This replaces the adapter's list after both loads have finished.
                mAdapter!!.setMethods(list)

            }

        }


    }

    /**
     * CODE_SMSCHECK tags the request so onActivityResult can match the SMS screen's result.
     */
    private fun checkSms(id: String, uid: String) {

        startActivityForResult(PayoutSmsActivity.start(context, id, uid), CODE_SMSCHECK)

    }

    /**
     * Every branch for CODE_SMSCHECK finishes the host activity. Other request codes go to the
     * base class.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        if (requestCode == CODE_SMSCHECK) {

            if (requestCode == Activity.RESULT_OK) {
                activity.finish()
            } else {
                activity.finish()
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()


    /**
     * The adapter is inner, so its holders can read the fragment's mType, account manager and
     * activity.
     */
    inner class MethodsAdapter : RecyclerView.Adapter<MethodsAdapter.MethodViewHolder>() {

        private var mMethods: MutableList<CupisPaymentMethod> = ArrayList()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MethodViewHolder {

            val inflatedView = LayoutInflater.from(parent.context).inflate(R.layout.item_cupis_payment_method, parent, false)
            return MethodViewHolder(inflatedView)

        }

        override fun onBindViewHolder(holder: MethodViewHolder, index: Int) {
            holder.bind(mMethods[index])
        }

        override fun getItemCount(): Int {
            return mMethods.size
        }

        fun getItem(position: Int): CupisPaymentMethod {
            return mMethods[position]
        }

        fun clearMethods() {
            val list = Collections.synchronizedList<CupisPaymentMethod>(ArrayList<CupisPaymentMethod>())
            mMethods = list
            notifyDataSetChanged()
        }

        // The adapter keeps the given list itself, not a copy, so later addMethod calls change the
        // caller's list too.
        fun setMethods(methods: MutableList<CupisPaymentMethod>) {
            mMethods = methods
            notifyDataSetChanged()
        }

        // Appends to whichever list setMethods or clearMethods last set, then redraws all rows.
        fun addMethod(method: CupisPaymentMethod) {
            mMethods.add(method)
            notifyDataSetChanged()
        }

        inner class MethodViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
            private val mImageViewIcon: ImageView
            private val mTextViewTitle: TextView


            var mMethod: CupisPaymentMethod? = null

            init {

                itemView.setOnClickListener(this)
                mImageViewIcon = itemView.findViewById<ImageView>(R.id.imageVIew_payment_icon)
                mTextViewTitle = itemView.findViewById<TextView>(R.id.textView_payment_title)
            }

            /**
             * The icon is set only when the method's image is a resource id; the title is always
             * set.
             */
            fun bind(method: CupisPaymentMethod) {

                mMethod = method
                val image = mMethod!!.image
                if (image.isResource) {
                    val integer: Int = mMethod!!.image.ResId
                    mImageViewIcon.setImageResource(integer)
                }
                mTextViewTitle.setText(method.title)
            }

            override fun onClick(view: View) {

                // The user is read when the row is tapped. Its email decides the branch below and
                // is later sent with the amount.
                val user = torlerelAccountManager.userInfo.value

                // When isTorlerelEmail accepts the account email, EmailActionsActivity opens instead
                // of the amount dialog.
                if (user?.email != null && TorlerelEmailValidator.isTorlerelEmail(user.email)) {
                    EmailActionsActivity.start(activity, true)
                } else {
                    if (mMethod != null) {
                        val builder = AlertDialog.Builder(activity)

                        if (mType == CupisDepositMethodFragment.TYPE_DEPOSIT) {


                            builder.setTitle(R.string.title_deposit)
                        } else if (mType == CupisDepositMethodFragment.TYPE_WITHDRAW) {
                            builder.setTitle(R.string.title_withdraw)
                        }

                        // The fragment's root view is passed only for layout params; the false
                        // flag keeps the dialog view from being attached to it.
                        val viewInflated = LayoutInflater.from(context).inflate(R.layout.dialog_input_sum,
                                this@CupisDepositMethodFragment.view as ViewGroup?, false)


                        val input = viewInflated.findViewById<EditText>(R.id.input)
                        val phoneInputLayout = viewInflated.findViewById<TextInputLayout>(R.id.phone_input_layout)
                        val phoneNumber = viewInflated.findViewById<EditText>(R.id.editText_phone)

                        // Only the provider "mobile" shows the phone field. It is pre-filled with
                        // the account phone, or left empty if there is none.
                        if (mMethod!!.provider == "mobile") {
                            phoneInputLayout.visibility = View.VISIBLE
                            val value = torlerelAccountManager.userInfo.value
                            val phoneNumber1 = value?.phoneNumber ?: ""
                            phoneNumber.setText(phoneNumber1)
                            // The mask has a fixed leading 7 and ten digit slots. createTerminated
                            // stops input once the slots are full.
                            val slots = UnderscoreDigitSlotsParser().parseSlots("7__________")
                            val mask = MaskImpl.createTerminated(slots)
                            val maskFormatWatcher = MaskFormatWatcher(mask)
                            maskFormatWatcher.installOn(phoneNumber)
                        }
                        builder.setView(viewInflated)

                        // The amount is checked only when OK is pressed; an invalid amount shows a
                        // toast and starts nothing.
                        builder.setPositiveButton(android.R.string.ok
                        ) { dialog, which ->
                            var sum_text = input.text.toString()
                            var sum: Int
                            var email_text: String? = user?.email

                            try {
                                val phone = phoneNumber.text.toString()

                                // isDigitsOnly rejects signs, spaces and decimals, so "12.5" or
                                // "-3" fails here.
                                if (TextUtils.isEmpty(sum_text) || !TextUtils.isDigitsOnly(sum_text)) {
                                    Toast.makeText(context, R.string.error_amount_not_valid, Toast.LENGTH_SHORT).show()
                                } else {
                                    // Digit strings past the int range, such as "99999999999",
                                    // throw here and are caught below as an invalid amount.
                                    sum = Integer.parseInt(sum_text)

                                    if (mType == CupisDepositMethodFragment.TYPE_DEPOSIT) {
                                       DepositCupisWebActivity.start(activity, mMethod, sum, phoneNumber.text.toString(), email_text)
                                    } else if (mType == TYPE_WITHDRAW) {
                                        // For mobile withdrawals the phone becomes the method's
                                        // ref_id, or "0" if empty. This changes the method object
                                        // that the adapter's list also holds.
                                        val method = mMethod
                                        if (method is MobilePaymentMethod) {
                                            if (TextUtils.isEmpty(phone)) {
                                                method.ref_id  = "0"
                                            } else {
                                                method.ref_id = phone
                                            }
                                        }
                                        // The network withdrawal runs on AsyncTask's shared thread
                                        // pool. The triple is amount, email and method.
                                        OutMoneyTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Triple(sum,email_text, mMethod!!))
                                    }

                                }

                            } catch (e: NumberFormatException) {
                                Toast.makeText(context, R.string.error_amount_not_valid, Toast.LENGTH_SHORT).show()
                            }
                        }

                        val alertDialog = builder.create()
                        alertDialog.show()
                    }
                }

            }
        }
    }

    /**
     * Runs the withdrawal request off the main thread, then reacts on the main thread. The result
     * is a network error, a repeat after SMS, the SMS confirmation screen, or an error toast.
     */
    inner class OutMoneyTask : AsyncTask<Triple<Int, String?, CupisPaymentMethod>, Void, CpsOutMoneyResponse?>() {
        private var mParameter: Triple<Int,String?, CupisPaymentMethod>? = null
        /**
         * Set only on the task created in onPostExecute, so onPostExecute starts at most one extra
         * task per tap.
         */
        private var isRepeat = false
        /**
         * mParameter keeps the input so checkWithdraw and onPostExecute can send the same request
         * again.
         */
        protected override fun doInBackground(vararg params: Triple<Int, String?, CupisPaymentMethod>): CpsOutMoneyResponse? {
            mParameter = params[0]

            val result: CpsOutMoneyResponse? = api.call.cpsWithdraw(mParameter?.first!!, mParameter?.third!!.provider, mParameter?.third!!.ref_id, mParameter?.second)
            var user = torlerelAccountManager.userInfo.value
            // The report is sent after the first withdrawal call, whatever it returned. A missing
            // login is reported as an empty string.
            reports.onWithdraw(user?.login ?: "", mParameter?.third!!.provider, BigDecimal(mParameter?.first!!))
            return checkWithdraw(result, 2)

        }

        // Code 89 asks for SMS confirmation; the withdrawal is repeated while retries remain
        private fun checkWithdraw(result: CpsOutMoneyResponse?, count: Int): CpsOutMoneyResponse? {
            // count starts at 2. An initial 89 leads to a retry at count 2, then 1, then 0. At 0
            // the third retry's result is returned as is, so one tap makes at most four requests
            // here.
            if (result != null && result.err_code != null && result.err_code == 89) {

                authHelper.askSms()
                val result1: CpsOutMoneyResponse? = api.call.cpsWithdraw(mParameter!!.first, mParameter!!.third.provider, mParameter!!.third.ref_id,mParameter!!.second)
                if (count > 0) {
                    return checkWithdraw(result1, count - 1)
                }
                return result1

            } else {

                return result

            }

        }

        override fun onPostExecute(result: CpsOutMoneyResponse?) {

            // A fragment that has left its activity skips all feedback, so no toast or activity
            // start needs a context.
            if (!isAdded || context == null) {
                return
            }
            if (result == null) {
                Toast.makeText(context, R.string.error_network, Toast.LENGTH_LONG).show()
            } else if (result.err_code != null && result.err_code == 89 && !isRepeat) {
                authHelper.askSms()
                val parameter = mParameter
                if (parameter != null) {
                    // If retries still end in code 89, one more task with isRepeat set runs the
                    // whole checkWithdraw sequence again after a fresh SMS prompt.
                    OutMoneyTask().apply { isRepeat = true }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, parameter)
                }
            } else if (result.err_code != null && result.err_code == 0) {
                // Code 0 counts as success only with data, id and uid all present; without them it
                // is shown as a parse error.
                if (result.data == null || result.data.id == null || result.data.uid == null) {
                    Toast.makeText(context, R.string.error_parser, Toast.LENGTH_LONG).show()
                } else {
                    checkSms(result.data.id, result.data.uid)
                }
            } else {
                // Any other code is shown to the user as the code followed by the server's
                // description.
                Toast.makeText(context, result.err_code.toString() + " " + result.err_desc, Toast.LENGTH_LONG).show()

            }

        }
    }


    /**
     * newInstance is the way to create this fragment with its type set.
     */
    companion object {

        var  KEY_TYPE = "type"

        var TYPE_DEPOSIT = 1
        var TYPE_WITHDRAW = 2
        /**
         * The request code for the SMS confirmation screen that checkSms starts.
         */
        private var CODE_SMSCHECK = 1007
        fun newInstance(type: Int): CupisDepositMethodFragment {

            val args = Bundle()
            args.putInt(KEY_TYPE, type)
            val fragment = CupisDepositMethodFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
