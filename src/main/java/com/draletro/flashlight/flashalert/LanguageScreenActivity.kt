/*
 * Shows a list of five languages, with the saved one pre-checked, and lets the user pick one and
 * confirm it with Done. Done saves the chosen code and sets the "nativeLanguage" flag in the
 * "MY_PRE" preferences, then opens the tutorial, permission or home screen. The screen behaves in
 * two modes. If the launch intent carries a "SCREEN_MAIN" extra, the screen was opened from inside
 * the app: Back is shown and Done goes straight home. Otherwise it is the first-run flow, driven
 * by intro and permission flags. A native ad is loaded into frAds while the screen is open.
 */
package com.draletro.flashlight.flashalert

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.draletro.flashlight.flashalert.Utilities.CheckInternet
import com.draletro.flashlight.flashalert.Utilities.IClickLanguage
import com.draletro.flashlight.flashalert.Utilities.PermissionUtils
import com.draletro.flashlight.flashalert.ui.permission.PermissionActivity
import com.nlbn.ads.callback.NativeCallback
import com.nlbn.ads.util.Admob
import com.nlbn.ads.util.ConsentHelper

import kotlin.system.exitProcess

class LanguageScreenActivity : AppCompatActivity(), IClickLanguage {
    private var model: LanguageModel = LanguageModel()
    private var adapter: LanguageAdapter? = null
    private lateinit var ivBack: ImageView
    private lateinit var ivDone: ImageView
    private lateinit var tvLanguage1: TextView
    private lateinit var tvLanguage2: TextView
    private lateinit var rclLanguage: RecyclerView
    private lateinit var frAds: FrameLayout
    private var sharedPreferences: SharedPreferences? = null
    private val bundle: Bundle? by lazy { intent.extras }
    private var currentApiVersion = 0
    /**
     * Hides the soft keyboard when a touch lifts or moves outside the focused EditText.
     * WebView-backed editors are excluded from this check.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val v = currentFocus
        if (v != null && (ev.action == MotionEvent.ACTION_UP || ev.action == MotionEvent.ACTION_MOVE) && v is EditText && !v.javaClass.name.startsWith(
                "android.webkit."
            )
        ) {
            val scrcoords = IntArray(2)
            v.getLocationOnScreen(scrcoords)
            // Converts raw screen coordinates into the view's parent coordinates. For example,
            // with v.left = 100 drawn at screen x = 120, a raw touch at 50 gives x = 50 + 100 -
            // 120 = 30. That is less than 100, so the keyboard is hidden.
            val x = ev.rawX + v.left - scrcoords[0]
            val y = ev.rawY + v.top - scrcoords[1]
            if (x < v.left || x > v.right || y < v.top || y > v.bottom) hideKeyboard()
        }
        return super.dispatchTouchEvent(ev)
    }

    private fun Activity.hideKeyboard() {
        if (window != null) {
            val inputMethodManager =
                getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(window.decorView.windowToken, 0)
        }
    }

    fun ivBack(v: View) {
        finish()
    }

    /**
     * Saves whichever model is current. This is the pre-checked row unless onClick replaced it.
     */
    fun ivDone(v: View) {
        SystemUtil.setPreLanguage(this, model.isoLanguage)
        val preferences = getSharedPreferences("MY_PRE", MODE_PRIVATE)
        val editor = preferences.edit()

        // Once this flag is true, setLanguageDefault stops moving the saved language to the top on
        // later visits.
        editor.putBoolean("nativeLanguage", true)

        editor.apply()

        startMainOrTur()
        finish()

    }

    /**
     * With no extras, Back closes every activity in the task and kills the process. If extras
     * exist but "SCREEN_MAIN" is not exactly "screen_main", Back does nothing.
     */
    override fun onBackPressed() {
        if (bundle != null) {
            if (bundle!!.getString("SCREEN_MAIN") == "screen_main") {
                finish()
            }
        } else {
            finishAffinity()
            exitProcess(0)
        }

    }

    /**
     * Done saves model.isoLanguage. If no row is tapped, that is the pre-checked row, or the
     * default LanguageModel() when no row matches the saved language.
     */
    override fun onClick(data: LanguageModel) {
        adapter?.setSelectLanguage(data)
        model = data
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        currentApiVersion = Build.VERSION.SDK_INT
        // Immersive flags are set before super.onCreate. They are set again in onResume so that
        // the hidden navigation bar holds after returning to this screen.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_language)
        ivBack = findViewById(R.id.iv_back)
        ivDone = findViewById(R.id.iv_done)
        tvLanguage1 = findViewById(R.id.tv_language1)
        tvLanguage2 = findViewById(R.id.tv_language2)
        rclLanguage = findViewById(R.id.rcl_language)
        frAds = findViewById(R.id.fr_ads)
        loadAdsNativeLanguage()
        if (bundle != null) {
            if (bundle!!.getString("SCREEN_MAIN") == "screen_main") {
                ivBack.visibility = View.VISIBLE
                tvLanguage1.visibility = View.GONE
                tvLanguage2.visibility = View.VISIBLE
            }
        }
        // Must be assigned before the adapter is built, because setLanguageDefault dereferences
        // sharedPreferences with !!.
        sharedPreferences = getSharedPreferences("MY_PRE", MODE_PRIVATE)

        adapter = LanguageAdapter(this, setLanguageDefault(), this)
        rclLanguage.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        currentApiVersion = Build.VERSION.SDK_INT
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

    }

    /**
     * Ads are requested only when there is a network connection and consent allows ads. Both
     * native ad unit strings are passed to loadNativeAdFloor. On failure or an exception, the
     * container is emptied but stays visible. Without network or consent, it is emptied and
     * hidden.
     */
    private fun loadAdsNativeLanguage() {
        if (CheckInternet(this).haveNetworkConnection() && ConsentHelper.getInstance(this)
                .canRequestAds()
        ) {
            try {
                Admob.getInstance().loadNativeAdFloor(
                    this,
                    listOf(
                        getString(R.string.native_language),
                        getString(R.string.native_language2)
                    ),
                    object :
                        NativeCallback() {

                        override fun onAdFailedToLoad() {

                            frAds.removeAllViews()
                        }

                        @SuppressLint("InflateParams")
                        override fun onNativeAdLoaded(adNativeLoaded: NativeAd) {
                            // Inflated with a null root because the view is attached manually to
                            // frAds. Clearing frAds first keeps a repeated load from stacking ad
                            // views.
                            val adView =
                                LayoutInflater.from(this@LanguageScreenActivity)
                                    .inflate(R.layout.ads_native_language, null) as NativeAdView
                            frAds.removeAllViews()
                            frAds.addView(adView)
                            Admob.getInstance().pushAdsToViewCustom(adNativeLoaded, adView)
                        }
                    })
            } catch (e: Exception) {
                e.printStackTrace()
                frAds.removeAllViews()
            }
        } else {
            frAds.removeAllViews()
            frAds.visibility = View.GONE
        }

    }

    /**
     * Builds the fixed list and marks the row whose ISO code equals the saved language. If no code
     * matches, no row is checked and model keeps its default.
     */
    private fun setLanguageDefault(): List<LanguageModel> {
        val listLanguage = ArrayList<LanguageModel>()
        val myLocale = SystemUtil.getPreLanguage(this)

        listLanguage.add(LanguageModel("English", "en", false, R.drawable.ic_english))
        listLanguage.add(LanguageModel("Portugal", "pt", false, R.drawable.ic_portugal))
        listLanguage.add(LanguageModel("France", "fr", false, R.drawable.ic_france))
        listLanguage.add(LanguageModel("Spanish", "es", false, R.drawable.ic_spanish))
        listLanguage.add(LanguageModel("India", "hi", false, R.drawable.ic_india))
        Log.e(
            "",
            "setLanguageDefault: $myLocale"
        )


        for (i in listLanguage.indices) {
            // Before Done has ever been pressed ("nativeLanguage" false), the match is checked and
            // moved to index 0. For example, a saved "es" yields Spanish, English, Portugal,
            // France, India. After that, the match is only checked, in place.
            if (!sharedPreferences!!.getBoolean("nativeLanguage", false)) {
                if (myLocale == listLanguage[i].isoLanguage) {
                    val languageFirst = listLanguage[i]
                    languageFirst.check = true
                    model = languageFirst
                    listLanguage.remove(languageFirst)
                    listLanguage.add(0, languageFirst)

                    // Stops the scan once the match has been moved, since the indices have shifted
                    // under the loop.
                    break
                }
            } else {
                if (myLocale == listLanguage[i].isoLanguage) {
                    listLanguage[i].check = true
                    model = listLanguage[i]
                }
            }

        }


        return listLanguage
    }

    /**
     * A null bundle is replaced by an empty one, so the started activity always receives an extras
     * bundle.
     */
    private fun showActivity(activity: Class<*>?, objectBundle: Bundle? = null) {
        val intent = Intent(this, activity)
        intent.putExtras(objectBundle ?: Bundle())
        startActivity(intent)

    }

    /**
     * Only the presence of "SCREEN_MAIN" is tested here, not its value as in onBackPressed; any
     * value goes straight to HomeFlashActivity. Without it, the tutorial opens unless
     * "IS_SHOWED_INTRO" is true and "display_intro" is false. In that case, PermissionActivity
     * opens when manage-calls permission is missing, otherwise home. Exceptions are only printed,
     * and ivDone still finishes this screen.
     */
    private fun startMainOrTur() {

        try {
            if (intent.getStringExtra("SCREEN_MAIN") == null) {
                var isFirstOpenApp =
                    sharedPreferences!!.getBoolean("display_intro", false)
                if (sharedPreferences!!.getBoolean("IS_SHOWED_INTRO", false)
                    && !isFirstOpenApp
                ) {
                    if (!PermissionUtils.isManageCallsGranted(this)) {
                        val startSetting = Intent(this, PermissionActivity::class.java)
                        startSetting.putExtra("action_extra", "action_home")
                        startActivity(startSetting)
                    } else {
                        showActivity(HomeFlashActivity::class.java)
                    }
                } else {
                    showActivity(TutorialScreenActivity::class.java)
                }
                // Recorded only in the first-run branch, after the next screen has been started.
                sharedPreferences!!.edit().putBoolean("IS_SHOWED_LANGUAGE", true)?.apply()
            } else {
                showActivity(HomeFlashActivity::class.java)
            }

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

    }

}
