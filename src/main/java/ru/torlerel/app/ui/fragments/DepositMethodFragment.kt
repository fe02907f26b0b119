/*
 * Shows a three-column grid of payment methods for either deposits or withdrawals, picked by an
 * int type argument. The type is read when arguments are set, onCreate injects the API, sets up
 * the shared image loader and builds the adapter, and onViewCreated attaches that adapter to the
 * list. Each onResume reloads the list in a coroutine that calls the API on the IO dispatcher and
 * hands the result to the adapter on the main thread. Tapping a row opens DepositWebActivity with
 * the type and the row's key.
 */
package ru.torlerel.app.ui.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.nostra13.universalimageloader.utils.StorageUtils

import java.util.ArrayList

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
import ru.torlerel.app.api.response.api2.PayList2Response
import ru.torlerel.app.ui.activities.DepositWebActivity

class DepositMethodFragment: Fragment(), CoroutineScope {

    companion object {
        val KEY_TYPE = "type"

        val TYPE_DEPOSIT = 1
        val TYPE_WITHDRAW = 2

        /**
         * Puts the type into a Bundle; the setArguments override below copies it into mType as
         * soon as the Bundle is attached.
         */
        fun newInstance(type: Int): DepositMethodFragment {
            val arg = Bundle()
            arg.putInt(KEY_TYPE, type)
            val fragment = DepositMethodFragment()
            fragment.arguments = arg
            return fragment
        }
    }


    // region Properties
    private val job = Job()

    /**
     * Work launched here resumes on the main thread, so the adapter can be updated directly, and
     * cancelling job in onDestroy cancels every load still running.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    @Inject
    lateinit var api: TorlerelApi

    private var mAdapter: MethodsAdapter? = null

    /**
     * 0 matches neither TYPE_DEPOSIT nor TYPE_WITHDRAW, so without arguments the request yields
     * null and the grid stays empty.
     */
    private var mType: Int = 0
    // endregion

    // region Fragment lifecycle
    override fun setArguments(args: Bundle) {
        // Reading the type here rather than in onCreate means mType is set whenever a Bundle is
        // attached.
        mType = args.getInt(KEY_TYPE)
        super.setArguments(args)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before anything touches api, which both updatePaymentMethods and the view
        // holders' bind use.
        TorlerelApplication.component.inject(this)

        val cacheDir = StorageUtils.getCacheDirectory(context)

        // Limits the image disk cache to 50 * 1024 * 1024 = 52,428,800 bytes and 100 files, stored
        // under hashed names in the app cache directory.
        val config = ImageLoaderConfiguration.Builder(context)
            .diskCache(LruDiskCache(cacheDir, null, HashCodeFileNameGenerator(), 50L * 1024 * 1024, 100))
            .diskCacheSize(50 * 1024 * 1024)
            .diskCacheFileCount(100)
            .build()

        ImageLoader.getInstance().init(config)

        mAdapter = MethodsAdapter()
    }

    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater!!.inflate(R.layout.fragment_recycler, container, false)

        return view
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        val rv = this.view!!.findViewById<RecyclerView>(R.id.recyclerView)
        // Three columns per row.
        rv.layoutManager = GridLayoutManager(activity, 3)
        rv.adapter = mAdapter

        val swipeRefreshLayout = this.view!!.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh)
        // The pull-to-refresh gesture is turned off, so the list only reloads from onResume.
        swipeRefreshLayout.isEnabled = false

        super.onViewCreated(view, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from DepositWebActivity fetches a fresh list.
        updatePaymentMethods()
    }

    override fun onDestroy() {
        job.cancel()
        super.onDestroy()
    }

    // endregion

    // region Private
    private fun updatePaymentMethods() {
        launch {
            async(Dispatchers.IO) {
                // An unknown type gives null without a network call.
                val res = when(mType) {
                    TYPE_DEPOSIT -> api.call.getDepositMethod()
                    TYPE_WITHDRAW -> api.call.getWithdrawMethod()
                    else -> null
                }

                // Only an err_code of 0 passes data on; a null response, a missing error or any
                // other code gives null, the let below is skipped and the adapter keeps its
                // previous list.
                if (res?.error?.err_code == 0) {
                    res.data
                } else {
                    null
                }
            }.await()?.let { methods ->
                val list = methods.map {
                    it.value.key = it.key
                    // a method with its own url is opened by that url instead of its key
                    if (!TextUtils.isEmpty(it.value.url))
                        it.value.key = it.value.url

                    it.value
                }
                // Assigning through the setter redraws the grid.
                mAdapter!!.methods = list
            }
        }
    }
    // endregion

    // region Inner classes
    inner class MethodsAdapter: RecyclerView.Adapter<MethodsAdapter.MethodViewHolder>() {
        /**
         * Any assignment replaces the whole list and calls notifyDataSetChanged, so every row is
         * rebound.
         */
        var methods: List<PayList2Response.PayItem> = ArrayList()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        // region Recycler Adapter methods
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MethodViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.item_payment_method,
                parent,
                false
            )

            return MethodViewHolder(view)
        }

        override fun onBindViewHolder(holder: MethodViewHolder, position: Int) {
            holder.bind(getItem(position))
        }

        override fun getItemCount(): Int {
            return methods.size
        }
        // endregion



        // region Public

        fun getItem(position: Int) = methods[position]
        // endregion

        // region Inner classes
        inner class MethodViewHolder: RecyclerView.ViewHolder, View.OnClickListener {
            private val mImageViewIcon: ImageView

            private val mTextViewTitle: TextView

            private val mTextViewMax: TextView

            private val mTextViewMin: TextView

            private val mTextViewTax: TextView

            private val mTextViewTime: TextView

            /**
             * Kept so onClick knows which item this row currently shows; it stays null until the
             * first bind.
             */
            private var mMethod: PayList2Response.PayItem? = null

            constructor(itemView: View): super(itemView) {
                mImageViewIcon = itemView.findViewById(R.id.imageVIew_payment_icon)
                mTextViewTitle = itemView.findViewById(R.id.textView_payment_title)
                mTextViewMin = itemView.findViewById(R.id.textView_payment_min)
                mTextViewMax = itemView.findViewById(R.id.textView_payment_max)
                mTextViewTax = itemView.findViewById(R.id.textView_payment_tax)
                mTextViewTime = itemView.findViewById(R.id.textView_payment_time)

                itemView.setOnClickListener(this)
            }

            fun bind(method: PayList2Response.PayItem) {
                mMethod = method

                val imageLoader = ImageLoader.getInstance()
                // The icon address is the API base URL with the item's img appended, loaded
                // through the shared loader set up in onCreate.
                imageLoader.displayImage(api.baseUrl + method.img, mImageViewIcon)

                mTextViewTitle.text = method.name

                // Each limit line is the localized label, a space, then the raw value.
                mTextViewMax.text = "${getString(R.string.deposit_max)} ${method.max}"

                mTextViewMin.text = "${getString(R.string.deposit_min)} ${method.min}"

                mTextViewTax.text = method.tax

                mTextViewTime.text = method.time
            }

            override fun onClick(view: View) {
                mMethod?.let {
                    // Needs the fragment to be attached to an activity, and passes the key set
                    // during loading, which is the url when the item had one.
                    DepositWebActivity.start(activity!!, mType, it.key)
                }
            }
        }
        // endregion
    }
    // endregion
}
