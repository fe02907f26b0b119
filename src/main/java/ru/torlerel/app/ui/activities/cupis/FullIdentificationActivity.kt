/*
 * Shows a fixed instruction layout with five text views whose embedded links are made tappable,
 * and offers a companion start helper that opens it with a plain intent carrying no extras.
 */
package ru.torlerel.app.ui.activities.cupis

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.method.LinkMovementMethod
import android.widget.TextView

import ru.torlerel.app.R

class FullIdentificationActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_identification)

        // Only these five ids get LinkMovementMethod, so link spans in them respond to taps; links
        // in any other text view of this layout would be drawn but not clickable.
        listOf(
                findViewById<TextView>(R.id.textView_link_1),
                findViewById(R.id.textView_link_2),
                findViewById(R.id.textView_link_3),
                findViewById(R.id.textView_link_4),
                findViewById(R.id.textView_link_5)
        ).map {
            it.movementMethod = LinkMovementMethod.getInstance()
        }

    }

    companion object{
        fun start(context: Context){
            val starter = Intent(context, FullIdentificationActivity::class.java)
            context.startActivity(starter)
        }
    }
}
