/*
 * Lists promotions, gated by the act-16 settings from TorlerelRemoteConfig. On every onResume the
 * fragment reads those settings: if active, the list holds only PROMO16; otherwise it holds
 * nothing, and a dialog shows the configured message whose OK button pops the back stack. onPause
 * dismisses that dialog. Each row hides its text, banner and bottom image, then shows only the
 * parts the Promo supplies. Tapping the text or banner opens Promo16ListFragment, and the bottom
 * image opens Promo16RulesFragment, all under the back-stack name "promo16_list".
 */
package ru.torlerel.app.ui.fragments.promo

import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import javax.inject.Inject
import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.promo.Promo
import ru.torlerel.app.promo.PROMO16
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment
import ru.torlerel.app.ui.fragments.annotations.Layout
import ru.torlerel.app.ui.fragments.annotations.Title
import ru.torlerel.app.ui.fragments.promo.promo16.Promo16ListFragment
import ru.torlerel.app.ui.fragments.promo.promo16.Promo16RulesFragment
import ru.torlerel.app.utils.RecyclerView.SimpleAdapter
import ru.torlerel.app.utils.RecyclerView.SimpleViewHolder
import ru.torlerel.app.utils.config.TorlerelRemoteConfig

@Layout(R.layout.fragment_promo_recycler)
@Title(R.string.title_actions)
class PromoListFragment : BaseTorlerelFragment() {

    /**
     * Filled in onCreate by the application component; reading it earlier throws because it is
     * lateinit.
     */
    @Inject
    lateinit var config: TorlerelRemoteConfig

    /**
     * Kept only so onPause can dismiss it; it stays null while no inactive-promo dialog has been
     * shown since the last pause.
     */
    private var inactiveDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs here so config is ready before onResume reads it.
        TorlerelApplication.component.inject(this)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout manager is set once per view, while the adapter is replaced on each resume.
        this.view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(context)
    }

    override fun onResume() {
        super.onResume()
        // The lambda parameter config shadows the injected field; it is the act-16 settings
        // object, read again on each resume.
        config.getAct16Config().let { config ->
            if (config.getActive()) {
                view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter =
                    PromoAdapter().apply { items = listOf(PROMO16) }
            } else {
                // An empty adapter is set so that a PROMO16 row from an earlier resume does not
                // stay on screen.
                view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter =
                    PromoAdapter().apply { items = emptyList() }
                // The dialog is stored before it is shown; tapping OK pops the back stack and
                // leaves this screen.
                inactiveDialog = AlertDialog.Builder(activity!!)
                    .setMessage(config.getMessage())
                    .setPositiveButton(R.string.dialog_ok) { _, _ ->
                        fragmentManager!!.popBackStack()
                    }
                    .show()
            }
        }
    }

    override fun onPause() {
        // Dismissing here keeps the dialog from outliving the paused fragment; the next onResume
        // shows a new one if the promo is still inactive.
        inactiveDialog?.dismiss()
        inactiveDialog = null
        super.onPause()
    }

    /**
     * Inner so that the holders it makes can reach the fragment's getString and fragmentManager.
     */
    inner class PromoAdapter : SimpleAdapter<Promo, PromoViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PromoViewHolder =
            PromoViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_promo_with_image, parent, false)
            )

        override fun onBindViewHolder(holder: PromoViewHolder, position: Int) {
            // items is set in onResume before the adapter is attached, so the !! holds for any
            // bound position.
            holder.bind(items!![position])
        }
    }

    inner class PromoViewHolder(view: View) : SimpleViewHolder<Promo>(view) {

        val text: TextView = view.findViewById(R.id.textView_text)
        val banner: ImageView = view.findViewById(R.id.imageView_banner)
        val bottom: ImageView = view.findViewById(R.id.imageView_banner_spec)

        /**
         * The holder's views are recycled, so all three parts are hidden first. For example, a
         * promo with only a title ends up with the text visible and both images gone.
         */
        override fun bind(item: Promo) {
            text.visibility = View.GONE
            banner.visibility = View.GONE
            bottom.visibility = View.GONE
            // title is a string resource id resolved with getString; image and bottom are drawable
            // resource ids.
            item.title?.let {
                text.visibility = View.VISIBLE
                text.text = getString(it)
            }
            item.image?.let {
                banner.visibility = View.VISIBLE
                banner.setImageResource(it)
            }
            item.bottom?.let {
                bottom.visibility = View.VISIBLE
                bottom.setImageResource(it)
            }
            // This target does not depend on the bound item, so every row's text and banner open
            // the promo-16 list.
            text.setOnClickListener {
               fragmentManager!!.beginTransaction()
                   .replace(R.id.container,
                       Promo16ListFragment.newInstance())
                   .addToBackStack("promo16_list")
                   .commit()
            }
            banner.setOnClickListener {
                fragmentManager!!.beginTransaction()
                    .replace(R.id.container,
                        Promo16ListFragment.newInstance())
                    .addToBackStack("promo16_list")
                    .commit()
            }
            // The bottom image opens the rules screen, but it uses the same back-stack name as the
            // list.
            bottom.setOnClickListener {
                fragmentManager!!.beginTransaction()
                    .replace(R.id.container,
                        Promo16RulesFragment.newInstance())
                    .addToBackStack("promo16_list")
                    .commit()
            }
        }
    }

    companion object {
        fun newInstance() = PromoListFragment()
    }
}
