/*
 * Screen that asks for the manage-calls permission before the user can continue. A toggle starts
 * the request. Both onResume and onRequestPermissionsResult reset the toggle and the go button's
 * background from the real grant state in PermissionUtils. Tapping go shows a toast until the
 * permission is granted. After that, nextAction, read from the launching intent, picks which
 * screen to open, and then this activity finishes.
 */
package com.draletro.flashlight.flashalert.ui.permission

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.draletro.flashlight.flashalert.HomeFlashActivity
import com.draletro.flashlight.flashalert.Main
import com.draletro.flashlight.flashalert.R
import com.draletro.flashlight.flashalert.Utilities.PermissionUtils
import com.draletro.flashlight.flashalert.databinding.ActivityPermissionBinding
import com.draletro.flashlight.flashalert.ui.BaseActivity

class PermissionActivity : BaseActivity() {

    /**
     * First accessed by setContentView in onCreate, on the main thread.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityPermissionBinding.inflate(layoutInflater)
    }
    companion object {
        const val ACTION_EXTRA = "action_extra"
        const val ACTION_FLASH = "action_flash"
        const val ACTION_HOME = "action_home"
        const val ACTION_TURN_ON_INCOMING = "action_turn_on_incoming"
    }

    /**
     * Empty when the intent has no ACTION_EXTRA, so the go handler matches no branch and only
     * calls finish.
     */
    private var nextAction: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        nextAction = intent?.getStringExtra(ACTION_EXTRA) ?: ""

        with(binding) {
            btnManageCalls.setOnClickListener {
                // The switch flips first, so tapping it while on only turns it off on screen and
                // revokes nothing. onResume later resets it from the real grant state.
                swManageCalls.isChecked = !swManageCalls.isChecked
                if (swManageCalls.isChecked) {
                    PermissionUtils.requestManageCallsPermission(this@PermissionActivity)
                }
            }

            txtGo.setOnClickListener {
                if (!PermissionUtils.isManageCallsGranted(this@PermissionActivity)) {
                    Toast.makeText(this@PermissionActivity, getString(R.string.permission_must_accept), Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }

                // ACTION_TURN_ON_INCOMING and any unknown value open no screen.
                when (nextAction) {
                    ACTION_FLASH -> startActivity(Intent(this@PermissionActivity, Main::class.java))
                    ACTION_HOME -> startActivity(Intent(this@PermissionActivity, HomeFlashActivity::class.java))
                    ACTION_TURN_ON_INCOMING -> {
                        // No extra screen to open, just close
                    }
                }
                finish()
            }

            // Posted so it runs after layout, because scrollView.bottom is still zero before the
            // view is laid out.
            scrollView.post {
                scrollView.scrollTo(0, scrollView.bottom)
            }

        }

        bindViewGo()



    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Update the toggle from the permission request result
        binding.swManageCalls.isChecked = PermissionUtils.isManageCallsGranted(this)
        bindViewGo()
    }

    override fun onResume() {
        super.onResume()

        // Reads the grant again each time the screen returns to the foreground, so the toggle
        // shows any change made while away.
        binding.swManageCalls.isChecked = PermissionUtils.isManageCallsGranted(this)
        bindViewGo()

    }

    /**
     * Only the background changes; go stays clickable and its handler checks the permission again.
     */
    private fun bindViewGo() {
        val granted = PermissionUtils.isManageCallsGranted(this)
        if (granted) {
            binding.txtGo.setBackgroundResource(R.drawable.bg_border_button_ads)
        }else{
            binding.txtGo.setBackgroundResource(R.drawable.bg_border_button_disable)
        }

    }
}
