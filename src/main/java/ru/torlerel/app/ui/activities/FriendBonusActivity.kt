/*
 * Shows a FriendBonusFragment for one referred user, whose id, login and date arrive as Intent
 * extras written by start. The login becomes the screen title. The fragment is added only on first
 * creation, because after recreation the fragment manager restores the existing one.
 */
package ru.torlerel.app.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import ru.torlerel.app.R
import ru.torlerel.app.ui.fragments.referrals.FriendBonusFragment

class FriendBonusActivity : AppCompatActivity() {

    companion object {
        private const val KEY_USER_ID = "user_id"
        private const val KEY_USER_LOGIN = "user_login"
        private const val KEY_DATE = "date"

        fun start(context: Context, userId: String, userLogin: String, date: String) {
            val intent = Intent(context, FriendBonusActivity::class.java)
            intent.putExtra(KEY_USER_ID, userId)
            intent.putExtra(KEY_USER_LOGIN, userLogin)
            intent.putExtra(KEY_DATE, date)
            context.startActivity(intent)
        }
    }

    /**
     * Extras are read lazily on first access, which happens in onCreate once the Intent is
     * available.
     */
    private val userId by lazy { intent.getStringExtra(KEY_USER_ID) }
    private val userLogin by lazy { intent.getStringExtra(KEY_USER_LOGIN) }
    private val date by lazy { intent.getStringExtra(KEY_DATE) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container)

        title = userLogin

        if (savedInstanceState == null) {
            // The tag includes the user id, for example "FriendsBonusFragment_42" for id 42.
            supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.container, FriendBonusFragment.newInstance(userId, date), "FriendsBonusFragment_$userId")
                    .commit()
        }
    }
}
