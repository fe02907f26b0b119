/*
 * Shows the betting basket and keeps it in sync with a BasketViewModel. The model is built through
 * a factory in onCreate and assigned before super.onCreate runs. Its LiveData streams are observed
 * there to drive the pull-to-refresh spinner, the make-bet button and reason text, the list
 * adapter, the express/system toggle and a wait dialog. onViewCreated sets up the toolbar and
 * wires the button, refresh and toggle listeners so that user input goes back into the model.
 * Results of item deletion and the express dialog arrive in onActivityResult and are passed on to
 * the matching model calls.
 */
package ru.torlerel.app.ui.fragments.basket

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView

import java.math.BigDecimal

import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.api.data.BetType
import ru.torlerel.app.api.response.api2.Basket2Response
import ru.torlerel.app.ui.activities.LoginActivity
import ru.torlerel.app.ui.adapters.BasketAdapter
import ru.torlerel.app.ui.adapters.decorators.EmptyViewDecoration
import ru.torlerel.app.ui.dialogs.ExpressDialogFragment
import ru.torlerel.app.ui.dialogs.WaitDialog
import ru.torlerel.app.ui.fragments.BaseAddStakeFragment
import ru.torlerel.app.ui.fragments.annotations.Layout
import ru.torlerel.app.ui.fragments.annotations.Title
import ru.torlerel.app.utils.getBigDecimalExtra
import ru.torlerel.app.utils.ButtonRadionGroup
import ru.torlerel.app.viewmodels.BaseAddStakeViewModel
import ru.torlerel.app.viewmodels.BasketViewModel
import ru.torlerel.app.viewmodels.observers.NotNullObserver

@Layout(R.layout.fragment_basket)
@Title(R.string.title_basket)
class BasketFragment : BaseAddStakeFragment<Basket2Response>() {

    /**
     * Styling callbacks for radioGroup: the selected button gets black text on white, and an
     * unselected one gets white text on the dark primary colour.
     */
    object RadioUtil {
        fun unselectButton(button: Button) {
            button.setTextColor(Color.WHITE)
            button.setBackgroundResource(R.color.colorPrimaryDark)
        }

        fun selectButton(button: Button) {
            button.setTextColor(Color.BLACK)
            button.setBackgroundColor(Color.WHITE)
        }
    }

    /**
     * Declared as the base type. Basket-specific calls cast it to BasketViewModel.
     */
    override lateinit var model: BaseAddStakeViewModel<Basket2Response>

    lateinit var adapter: BasketAdapter

    /**
     * The wait dialog currently on screen, kept so it can be dismissed later; null when none is
     * shown.
     */
    var waitDialog: WaitDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        TorlerelApplication.component.inject(this)
        val application = activity.application

        model = ViewModelProviders.of(
                this, BasketViewModel.BasketViewModelFactory(application)
        )[BasketViewModel::class.java] as BaseAddStakeViewModel<Basket2Response>

        super.onCreate(savedInstanceState)

        // Typed local alias, so the observers below can reach basket-only LiveData without
        // casting.
        val model = this.model as BasketViewModel

        adapter = BasketAdapter(model, this)

        // The view lookups in these observers run only when LiveData delivers, which happens once
        // the fragment is started, after onViewCreated has built the view.
        model.update.observe(this, NotNullObserver { it ->
            view.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).let { refreshLayout ->
                refreshLayout.isRefreshing = it
            }
        })

        // Any emission, null included, opens the login screen.
        model.login.observe(this, Observer<Boolean?> {
            LoginActivity.startLogin(context)
        })

        // The lambda parameter shadows the model. It carries the type, max bet, light flag, rate
        // and system size passed to the express dialog.
        model.openExpressDialog.observe(this, NotNullObserver { model ->
            ExpressDialogFragment.newInstance(this, model.type, model.maxbet, model.light,
                    model.rate, model.systemsize)
                    .show(this.fragmentManager, "express")
        })

        // A null value counts as disabled.
        model.makeBetEnabled.observe(this, Observer {
            view.findViewById<Button>(R.id.button_make_bet).let { button ->
                button.isEnabled = it ?: false
            }
        })

        // A non-null value is shown in the reason text; null hides it with GONE, so it takes no
        // space.
        model.makeBetReason.observe(this, Observer {
            if (it != null) {
                view.findViewById<TextView>(R.id.textView_reason).let { textView ->
                    textView.setText(it)
                    textView.visibility = View.VISIBLE
                }
            } else {
                view.findViewById<TextView>(R.id.textView_reason).let { textView ->
                    textView.visibility = View.GONE
                }
            }
        })

        // The make-bet button appears only for a non-empty list. For a null or empty list it
        // becomes INVISIBLE and keeps its layout space.
        model.realData.observe(this, Observer {
            adapter.setResponse(it)
            if ((it?.size ?: 0) > 0) {
                view.findViewById<Button>(R.id.button_make_bet).visibility = View.VISIBLE
            } else {
                view.findViewById<Button>(R.id.button_make_bet).visibility = View.INVISIBLE
            }
        })

        // Express is set first, so the type observer below selects index 0 at start.
        model.setBetType(BetType.Express)
        model.type.observe(this, Observer {
            if (it != null) {
                // Express maps to index 0 and System to index 1, matching the order the buttons
                // are added in onViewCreated. Other types leave the selection as it is.
                when (it) {
                    BetType.Express -> radioGroup.select(0)
                    BetType.System -> radioGroup.select(1)
                    else -> {}
                }
            }
        })

        // On true, any dialog already shown is dismissed and replaced, so at most one is on
        // screen. False or null dismisses it and clears the field.
        model.wait.observe(this, Observer {
            when (it) {
                true -> {
                    this.waitDialog?.dismiss()
                    this.waitDialog = WaitDialog(context)
                    this.waitDialog!!.show()
                }
                else -> {
                    this.waitDialog?.dismiss()
                    this.waitDialog = null
                }
            }
        })
        model.error.observe(this, errorObserver)

        // Stores the same instance back into the field.
        this.model = model
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as AppCompatActivity).setSupportActionBar(this.view.findViewById(R.id.toolbar))
        // The !! relies on setSupportActionBar having just installed the toolbar.
        val actionBar = (activity as AppCompatActivity).supportActionBar!!
        actionBar.setDisplayHomeAsUpEnabled(true)

        this.view.findViewById<Button>(R.id.button_make_bet).setOnClickListener {
            (model as BasketViewModel).makeBet()
        }

        this.view.findViewById<RecyclerView>(R.id.recyclerView).apply {
            // The decoration is given the empty-basket layout.
            this.addItemDecoration(EmptyViewDecoration(R.layout.empty_basket_layout))
            layoutManager = LinearLayoutManager(this@BasketFragment.context)
            adapter = this@BasketFragment.adapter
        }

        this.view.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).let {
            it.setOnRefreshListener {
                model.update()
            }
        }

        // Adding order sets the indices: express is 0 and system is 1.
        radioGroup.addButton(this.view.findViewById<Button>(R.id.button_express))
        radioGroup.addButton(this.view.findViewById<Button>(R.id.button_system))

        setHasOptionsMenu(true)
    }

    /**
     * The index callback reads model only when a button is chosen, by which time onCreate has set
     * it.
     */
    var radioGroup = ButtonRadionGroup(
            RadioUtil::selectButton,
            RadioUtil::unselectButton,
            { index ->
                when (index) {
                    0 -> (model as BasketViewModel).setBetType(BetType.Express)
                    1 -> (model as BasketViewModel).setBetType(BetType.System)
                }
            })

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A new WaitDialog is assigned to waitStakeDialog on every result, before the request code
        // is checked.
        waitStakeDialog = WaitDialog(context)
        // For deletion, the item value arrives as a string and is parsed into a BigDecimal. The
        // live flag defaults to false.
        when (requestCode) {
            // Removal of a basket item
            BasketAdapter.CODE_DELETE -> {
                (model as BasketViewModel).delete(
                        data!!.getStringExtra(BasketAdapter.EXTRA_ITEM_ID),
                        BigDecimal(data.getStringExtra(BasketAdapter.EXTRA_ITEM_VALUE)),
                        data.getBooleanExtra(BasketAdapter.EXTRA_ITEM_LIVE, false))
            }
            // An express bet needs only the stake sum.
            ExpressDialogFragment.CODE_EXPRESS -> {
                (model as BasketViewModel).express(data!!.getBigDecimalExtra(ExpressDialogFragment.EXTRA_SUM))
            }
            // A system bet also passes the system size, as a string.
            ExpressDialogFragment.CODE_SYSTEM -> {
                (model as BasketViewModel).system(data!!.getBigDecimalExtra(ExpressDialogFragment.EXTRA_SUM),
                        data.getStringExtra(ExpressDialogFragment.EXTRA_SYSTEM_SIZE))
            }
            else -> {
                // Request codes not handled here go to the base class.
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }


    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        // Inflates the basket menu, which includes the clear action.
        inflater!!.inflate(R.menu.activity_basket, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Clearing the basket consumes the event by returning true.
            R.id.action_basket_clear -> {
                (model as BasketViewModel).clearBasket()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    companion object {
        private const val TAG = "BASKET FRAGMENT"

        /**
         * Arguments are set to an empty bundle.
         */
        fun newInstance(): BasketFragment {
            val fragment = BasketFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}
