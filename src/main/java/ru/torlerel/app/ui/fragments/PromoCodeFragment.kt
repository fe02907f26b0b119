/*
 * A promo code entry screen that keeps its state in a fragment-scoped PromoCodeViewModel. onCreate
 * creates the model, hands it the fragment's api and observes two LiveData values that swap the
 * result image and show or hide the result text. onViewCreated then binds the input field to
 * promoCodeLiveData through EditTextBinding and makes the button call onButtonClick.
 */
package ru.torlerel.app.ui.fragments

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import ru.torlerel.app.R
import ru.torlerel.app.utils.EditTextBinding

class PromoCodeFragment : BaseTorlerelFragment() {
    lateinit var model: PromoCodeViewModel

    companion object {
        fun newInstance(): PromoCodeFragment {
            return PromoCodeFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        model = ViewModelProviders.of(this).get(PromoCodeViewModel::class.java)
        model.api = api
        // Observers are registered in onCreate but find views through view!!, so they rely on
        // updates arriving only while the view exists; a null resource restores the default promo
        // icon.
        model.ResultImageLiveData.observe(this, Observer<Int?> {
            if (it != null) {
                view!!.findViewById<ImageView>(R.id.imageView_promocode_result).setImageResource(it)
            } else {
                view!!.findViewById<ImageView>(R.id.imageView_promocode_result).setImageResource(R.drawable.ic_torlerel_promo)
            }
        })

        model.ResultTextLiveData.observe(this, Observer<Int?> {
            if (it != null) {
                view!!.findViewById<TextView>(R.id.textView_promocode_result).visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.textView_promocode_result).setText(it)
            } else {
                // INVISIBLE rather than GONE keeps the text's space in the layout, so the screen
                // does not shift when a result appears.
                view!!.findViewById<TextView>(R.id.textView_promocode_result).visibility = View.INVISIBLE
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_reg_promocode, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EditTextBinding(this, getView()!!.findViewById(R.id.editText_promocode),
                model.promoCodeLiveData, model::setPromoCode)
        getView()!!.findViewById<Button>(R.id.button_enter_promocode).setOnClickListener {
            model.onButtonClick()
        }
    }
}
