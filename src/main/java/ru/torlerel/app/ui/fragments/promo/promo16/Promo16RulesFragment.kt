/*
 * Fetches the promo rules on each resume on an IO coroutine, wraps the returned text in a minimal
 * UTF-8 HTML page, and loads it into the layout's WebView. Coroutines run as children of one Job,
 * which onPause cancels.
 */
package ru.torlerel.app.ui.fragments.promo.promo16

import android.os.Bundle
import android.view.Menu
import android.webkit.WebView

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

import ru.torlerel.app.R
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment
import ru.torlerel.app.ui.fragments.annotations.Layout

@Layout(R.layout.fragment_web)
class Promo16RulesFragment : BaseTorlerelFragment(), CoroutineScope {

    /**
     * Parent of every coroutine launched from this scope.
     */
    private val job = Job()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun setArguments(args: Bundle?) {
        super.setArguments(args)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onPrepareOptionsMenu(menu: Menu?) {
        // Removes every item, so this screen shows an empty options menu.
        menu?.clear()
        super.onPrepareOptionsMenu(menu)
    }

    override fun onResume() {
        super.onResume()
        launch {
            // The blocking call runs on IO and is awaited, keeping the main thread free.
            val result = async(Dispatchers.IO) {
                api.call.act16Rules()
            }.await()
            // On any error the WebView keeps whatever it showed before.
            if (result?.error?.err_code == 0) {
                val html = """<!DOCTYPE html>
<html>
 <head>
  <meta charset="utf-8">
 </head>
 <body> 
  ${result.data!!.text}
 </body>
</html>"""
                // data.text goes into the body as-is, so any markup in it is rendered.
                view!!.findViewById<WebView>(R.id.webview).loadData(html, "text/html", "utf-8")
            }
        }
    }

    override fun onPause() {
        // cancelChildren, not cancel, keeps job active so the next onResume can launch again.
        job.cancelChildren()
        super.onPause()
    }

    companion object {
        fun newInstance(
        ): Promo16RulesFragment {
            val args = Bundle()
            val fragment =
                Promo16RulesFragment()
            fragment.arguments = args
            return fragment

        }
    }
}
