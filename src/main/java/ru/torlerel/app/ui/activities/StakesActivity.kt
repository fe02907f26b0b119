/*
 * Full-screen portrait host for StakesFragment. The companion's startActivity packs live, match
 * and sport ids into extras, and onCreate unpacks them with defaults to build the fragment once.
 */
package ru.torlerel.app.ui.activities

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.support.v4.app.Fragment

import ru.torlerel.app.R
import ru.torlerel.app.ui.fragments.StakesFragment

class StakesActivity : BaseTorlerelActivity() {

    companion object {

        val KEY_LIVE = "is_live"
        val KEY_SPORT_ID = "sport_id"
        val KEY_MATCH_ID = "match_id"
        val KEY_START_VIDEO = "start_video"

        @JvmOverloads
        fun startActivity(context: Context, live: Boolean, sport_id: Long, match_id: Long,
                          start_video: Boolean = false) {
            val intent = Intent(context, StakesActivity::class.java)
            intent.putExtra(KEY_LIVE, live)
            intent.putExtra(KEY_MATCH_ID, match_id)
            intent.putExtra(KEY_SPORT_ID, sport_id)
            if(start_video) intent.putExtra(KEY_START_VIDEO, start_video)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Locks this screen to portrait whatever the device orientation.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        setContentView(R.layout.activity_container)

        val fm = supportFragmentManager
        // After recreation the fragment manager has already restored the fragment, so a new one is
        // built only on first creation to avoid stacking a duplicate.
        var fragment: Fragment? = fm.findFragmentById(R.id.container)
        if (fragment == null) {
            // Missing extras fall back to false and 0, and the match id is passed before the sport
            // id, the reverse of startActivity's parameter order.
            fragment = StakesFragment.newInstance(
                    intent.getBooleanExtra(KEY_LIVE, false),
                    intent.getLongExtra(KEY_MATCH_ID, 0),
                    intent.getLongExtra(KEY_SPORT_ID, 0),
                    intent.getBooleanExtra(KEY_START_VIDEO, false)
            )
            fm.beginTransaction()
                    .replace(R.id.container, fragment)
                    .commit()
        }
    }
}
