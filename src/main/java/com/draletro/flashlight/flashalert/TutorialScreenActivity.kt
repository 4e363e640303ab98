/*
 * Runs a three-page intro pager, shows a native ad on the middle page, and on the last page
 * records that the intro was seen before moving on. The pager can only be moved by the Next
 * button. bindView fills the page list and registers a page callback, which swaps the dot
 * indicators, text and ad container for each page. loadAdsNativeIntro is guarded by
 * isNativeLoading, so a second request cannot start while one is pending. onCreate must set the
 * binding and sharedPreferences before bindView or gotoNextScreen runs.
 */
package com.draletro.flashlight.flashalert

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.viewpager2.widget.ViewPager2

import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.draletro.flashlight.flashalert.Utilities.CheckInternet
import com.draletro.flashlight.flashalert.Utilities.PermissionUtils
import com.draletro.flashlight.flashalert.databinding.ActivityTutorialBinding
import com.draletro.flashlight.flashalert.ui.permission.PermissionActivity
import com.nlbn.ads.callback.NativeCallback
import com.nlbn.ads.util.Admob
import com.nlbn.ads.util.ConsentHelper

import kotlin.system.exitProcess

class TutorialScreenActivity : AppCompatActivity() {

    //region Views
    private lateinit var mDataBinding: ActivityTutorialBinding
    //endregion

    //region Intro
    private var introAdapter: IntroAdapter? = null
    /**
     * Page data in display order, filled once in bindView and handed to IntroAdapter.
     */
    private val mHelpGuid = ArrayList<IntroModel>()
    private var currentApiVersion = 0
    /**
     * True from the start of an ad request until its success, failure or exception, and cleared on
     * every one of those paths.
     */
    private var isNativeLoading = false
    /**
     * Null until onCreate assigns it, and the ?. chain in gotoNextScreen skips the write while it
     * is null.
     */
    private var sharedPreferences: SharedPreferences? = null
    //endregion

    @SuppressLint("CommitPrefEdits")
    private fun gotoNextScreen() {
        // Stores the IS_SHOWED_INTRO flag with apply, which writes in the background, before this
        // activity leaves.
        sharedPreferences
            ?.edit()
            ?.putBoolean("IS_SHOWED_INTRO", true)
            ?.apply()

        // Without the manage-calls permission the user goes to PermissionActivity, with an
        // action_extra of action_home. Otherwise the user goes straight to HomeFlashActivity.
        if (!PermissionUtils.isManageCallsGranted(this)) {
            val intent = Intent(this, PermissionActivity::class.java)
            intent.putExtra("action_extra", "action_home")
            startActivity(intent)
        } else {
            startActivity(Intent(this, HomeFlashActivity::class.java))
        }

        // Finishes the tutorial so that Back from the next screen does not return here.
        finish()
    }

    /**
     * Does nothing when the activity or its window is null, and uses the decor view's window token
     * to close the soft keyboard.
     */
    private fun hideKeyboard(activity: Activity?) {
        if (activity != null && activity.window != null) {
            val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(activity.window.decorView.windowToken, 0)
        }
    }

    private fun loadAdsNativeIntro() {
        if (isNativeLoading) {
            return
        }
        isNativeLoading = true
        var idAdsNative = getString(R.string.native_intro_2)
        val hasInternet = CheckInternet(this).haveNetworkConnection()
        // The request needs both a network connection and ad consent. Otherwise the container is
        // hidden and the flag is reset at once.
        if (hasInternet && ConsentHelper.getInstance(this).canRequestAds()) {
            try {
                // A shimmer placeholder fills the container while the request runs, and it is
                // later replaced by the ad view or hidden.
                val shimmerView = LayoutInflater.from(this).inflate(R.layout.ads_native_shimmer, null)
                mDataBinding.frAds.visibility = View.VISIBLE
                mDataBinding.frAds.removeAllViews()
                mDataBinding.frAds.addView(shimmerView)
                Admob.getInstance().loadNativeAd(this, idAdsNative, object : NativeCallback() {
                    @SuppressLint("InflateParams")
                    override fun onNativeAdLoaded(nativeAd: NativeAd) {
                        // Resetting the flag lets a later visit to page 1 request a new ad.
                        isNativeLoading = false
                        val inflater = LayoutInflater.from(this@TutorialScreenActivity)
                        // Inflated with no parent, and the addView call below attaches it to
                        // frAds.
                        val adView = inflater.inflate(R.layout.ads_native_intro, null) as NativeAdView
                        mDataBinding.frAds.removeAllViews()
                        mDataBinding.frAds.addView(adView)
                        Admob.getInstance().pushAdsToViewCustom(nativeAd, adView)
                    }

                    override fun onAdFailedToLoad() {
                        isNativeLoading = false
                        // INVISIBLE rather than GONE keeps the container's space in the layout.
                        mDataBinding.frAds.visibility = View.INVISIBLE
                    }
                })
            } catch (ex: Exception) {
                ex.printStackTrace()
                isNativeLoading = false
                mDataBinding.frAds.visibility = View.INVISIBLE
            }
        } else {
            isNativeLoading = false
            mDataBinding.frAds.visibility = View.INVISIBLE
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // hide keyboard when the focused EditText is touched outside its bounds
        val v = currentFocus
        // Acts only while an EditText has focus and the touch is an up or a move, and skips
        // WebView-internal classes.
        if (v != null && (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_MOVE) && v is EditText) {
            val className = v.javaClass.name
            if (!className.startsWith("android.webkit.")) {
                val location = IntArray(2)
                v.getLocationOnScreen(location)
                // Converts the raw screen position into the view's parent coordinates. For
                // example, with left 20, an on-screen x of 120 and rawX 110, x = 110 + 20 - 120 =
                // 10, which is below left 20, so the touch is outside and the keyboard is hidden.
                val x = event.rawX + v.left - location[0]
                val y = event.rawY + v.top - location[1]
                if (x < v.left || x > v.right || y < v.top || y > v.bottom) {
                    //hide keyboard
                    hideKeyboard(this)
                }
            }
        }
        // Always passes the event on, so closing the keyboard never consumes the touch.
        return super.dispatchTouchEvent(event)
    }

    fun bindView() {
        // Pages 0 and 2 carry empty strings. The visible title and body come from tvTitle and
        // tvContent, which are set below for page 0 and in the page callback for page 2.
        mHelpGuid.add(IntroModel(R.drawable.image_intro_1, "", ""))
        mHelpGuid.add(IntroModel(R.drawable.image_intro_2, getString(R.string.intro_2), getString(R.string.content_intro_2)))
        mHelpGuid.add(IntroModel(R.drawable.image_intro_3, "", ""))
        mDataBinding.tvTitle.text = getString(R.string.intro_1)
        mDataBinding.tvContent.text = getString(R.string.content_intro_1)
        introAdapter = IntroAdapter(mHelpGuid, this)
        mDataBinding.viewPager2.adapter = introAdapter
        mDataBinding.viewPager2.offscreenPageLimit = 3
        // Swiping is off, so pages change only through tvNext, one step forward at a time. For
        // that reason the page 0 branch never needs to restore page 0's title.
        mDataBinding.viewPager2.isUserInputEnabled = false

        mDataBinding.viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            @SuppressLint("InvalidAnalyticsName", "UseCompatLoadingForDrawables")
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                when (position) {
                    0 -> {
                        mDataBinding.view1.setImageResource(R.drawable.ic_dot_position)
                        mDataBinding.view2.setImageResource(R.drawable.ic_dot)
                        mDataBinding.view3.setImageResource(R.drawable.ic_dot)
                        mDataBinding.frAds.visibility = View.INVISIBLE
                        mDataBinding.lytContent.visibility = View.VISIBLE
                        mDataBinding.tvNext.text = getString(R.string.txt_next)
                    }
                    1 -> {
                        // The text block is hidden and the ad container is shown here, but
                        // loadAdsNativeIntro may turn the container INVISIBLE again if there is no
                        // network or consent.
                        mDataBinding.lytContent.visibility = View.INVISIBLE
                        mDataBinding.frAds.visibility = View.VISIBLE
                        loadAdsNativeIntro()

                        mDataBinding.view1.setImageResource(R.drawable.ic_dot)
                        mDataBinding.view2.setImageResource(R.drawable.ic_dot_position)
                        mDataBinding.view3.setImageResource(R.drawable.ic_dot)
                        mDataBinding.tvNext.text = getString(R.string.txt_next)

                    }
                    2 -> {
                        mDataBinding.tvTitle.text = getString(R.string.intro_3)
                        mDataBinding.tvContent.text = getString(R.string.content_intro_3)
                        mDataBinding.lytContent.visibility = View.VISIBLE
                        mDataBinding.frAds.visibility = View.INVISIBLE
                        mDataBinding.view1.setImageResource(R.drawable.ic_dot)
                        mDataBinding.view2.setImageResource(R.drawable.ic_dot)
                        mDataBinding.view3.setImageResource(R.drawable.ic_dot_position)
                        // The button label changes to the start text on the last page, which
                        // matches the click handler calling gotoNextScreen there.
                        mDataBinding.tvNext.text = getString(R.string.txt_start)
                    }
                }
            }
        })

        mDataBinding.tvNext.setOnClickListener {
            val posView = mDataBinding.viewPager2.currentItem
            // Index 2 is the last page. Clicks go 0 to 1, 1 to 2, and from 2 they call
            // gotoNextScreen.
            if (posView >= 2) {
                gotoNextScreen()
            } else {
                mDataBinding.viewPager2.currentItem = posView + 1
            }
        }
    }

    /**
     * Back does not return to an earlier screen: it removes the task and ends the process with
     * status 0.
     */
    override fun onBackPressed() {
        finishAndRemoveTask()
        exitProcess(0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        currentApiVersion = Build.VERSION.SDK_INT
        // The immersive flags are set before super.onCreate and set again in onResume, so the
        // navigation bar is hidden again each time the activity resumes.
        window.decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        // Applies the locale before super.onCreate and before the layout is inflated.
        SystemUtil.setLocale(this)
        super.onCreate(savedInstanceState)

        mDataBinding = DataBindingUtil.setContentView(
            this,
            R.layout.activity_tutorial
        )
        // Setting the lifecycle owner lets LiveData-backed bindings in the layout follow this
        // activity's lifecycle.
        mDataBinding.lifecycleOwner = this

        // Assigned before bindView, so sharedPreferences is already set when the Next button can
        // reach gotoNextScreen.
        sharedPreferences = getSharedPreferences("MY_PRE", MODE_PRIVATE)
        // Must run after setContentView, because bindView reads mDataBinding.
        bindView()
    }

    override fun onResume() {
        super.onResume()
        currentApiVersion = Build.VERSION.SDK_INT
        window.decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }
}
