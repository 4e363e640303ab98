/*
 * Runs the app's home screen: a navigation drawer with language, share, feedback, rating and
 * privacy entries, plus buttons that open the feature screens. Ads wait for consent. onCreate
 * calls ConsentHelper first, and its callback loads the shared interstitial into
 * AdsInter.inter_item and a native ad into frAds. The Tools and Screen Light buttons show that
 * interstitial at most once per 15 seconds and then request a new one. A rating dialog is offered
 * from onBackPressed, and from onResume after a return from Main or ToolsActivity. Both depend on
 * SharePrefUtils' rated flag and the parity of its open count. While a dialog, chooser or browser
 * is in front, AppOpenManager2's resume handling is turned off for this class, and it is turned on
 * again on resume or on some dialog choices.
 */
package com.draletro.flashlight.flashalert;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;
import com.draletro.flashlight.flashalert.Utilities.AdsInter;
import com.draletro.flashlight.flashalert.Utilities.CheckInternet;
import com.draletro.flashlight.flashalert.Utilities.PermissionUtils;
import com.draletro.flashlight.flashalert.adopenapp.AppOpenManager2;
import com.draletro.flashlight.flashalert.databinding.ActivityHomeFlashBinding;
import com.draletro.flashlight.flashalert.reciver.FeedbackDialog;
import com.draletro.flashlight.flashalert.reciver.RatingDialog;
import com.draletro.flashlight.flashalert.reciver.SharePrefUtils;
import com.nlbn.ads.callback.InterCallback;
import com.nlbn.ads.callback.NativeCallback;
import com.nlbn.ads.util.Admob;
import com.nlbn.ads.util.ConsentHelper;

import java.util.Locale;

public class HomeFlashActivity extends AppCompatActivity {
    /**
     * Top-level destinations built in onCreate and reused by onSupportNavigateUp, so both agree on
     * which screens show the drawer toggle instead of an up arrow.
     */
    private AppBarConfiguration mAppBarConfiguration;
    /**
     * Set in onCreate; every ad and dialog callback reaches frAds through it, so these callbacks
     * rely on setContentView having run.
     */
    private ActivityHomeFlashBinding binding;
    /**
     * Two-step exit. At 1, a back press shows a toast and moves this to 2. At 2, the next press
     * closes the whole task. Nothing resets it.
     */
    private int countExit = 1;

    /**
     * The drawer's rate entry, kept as a field because rating callbacks in several places hide it
     * once the user has rated.
     */
    TextView rateItem;

    /**
     * Makes languageCode the default locale and pushes a configuration carrying that locale into
     * the application resources, so strings loaded afterwards through them use it. Example: "fr"
     * makes Locale.getDefault() French.
     */
    public static void changeLanguage(
            final String languageCode,
            final Context context) {

        Locale locale = new Locale(languageCode);

        Locale.setDefault(locale);

        Configuration configuration = new Configuration();

        configuration.locale = locale;

        context.getApplicationContext().createConfigurationContext(configuration);

        context.getApplicationContext().getResources().updateConfiguration(
                configuration,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Fills frAds with a native ad only when CheckInternet reports a connection. A loaded ad is
     * inflated into ads_native_language and replaces whatever frAds held. A failed load or no
     * connection empties and hides frAds, so no blank slot stays on screen.
     */
    private void loadAdsNative() {
        if (new CheckInternet(HomeFlashActivity.this).haveNetworkConnection()) {
            Admob.getInstance().loadNativeAd(HomeFlashActivity.this, getString(R.string.native_home), new NativeCallback() {
                @Override
                public void onAdFailedToLoad() {
                    super.onAdFailedToLoad();
                    binding.appBarHomeFlash.frAds.removeAllViews();
                    binding.appBarHomeFlash.frAds.setVisibility(View.GONE);
                }

                @Override
                public void onNativeAdLoaded(NativeAd ad) {
                    super.onNativeAdLoaded(ad);
                    // Inflated with no parent because it is attached to frAds by hand on the next
                    // lines.
                    @SuppressLint("InflateParams") NativeAdView adView = (NativeAdView) LayoutInflater.from(HomeFlashActivity.this).inflate(R.layout.ads_native_language, null);
                    binding.appBarHomeFlash.frAds.removeAllViews();
                    binding.appBarHomeFlash.frAds.addView(adView);
                    Admob.getInstance().pushAdsToViewCustom(ad, adView);

                }
            });

        } else {
            binding.appBarHomeFlash.frAds.removeAllViews();
            binding.appBarHomeFlash.frAds.setVisibility(View.GONE);
        }
    }

    /**
     * Requests the interstitial only when ConsentHelper allows ad requests and stores it in the
     * static AdsInter.inter_item, where btnTools and btnScreenLight pick it up. On failure nothing
     * is written, so the earlier value stays.
     */
    private void loadInterItem() {
        if (ConsentHelper.getInstance(this).canRequestAds()) {
            Admob.getInstance().loadInterAds(this, getResources().getString(R.string.inter_item), new InterCallback() {
                @Override
                public void onInterstitialLoad(InterstitialAd interstitialAd) {
                    super.onInterstitialLoad(interstitialAd);
                    AdsInter.inter_item = interstitialAd;


                }
            });
        }
    }


    /**
     * Used by onBackPressed whenever the rating dialog is not offered; finishAffinity closes this
     * activity and all activities below it in the same task.
     */
    private void showDialogExit() {
        if (countExit == 1) {
            Toast.makeText(this, getString(R.string.please_click_back_again), Toast.LENGTH_SHORT).show();
            countExit++;
        } else if (countExit == 2) {
            finishAffinity();
        }
    }


    /**
     * Shows RatingDialog 150 ms later on the main looper, with AppOpenManager2's resume handling
     * turned off for this class in the meantime. isShowExitApp is true only when called from
     * onBackPressed, and then choosing later also exits the task. Each branch below that dismisses
     * the dialog makes frAds visible again, undoing the hide done by the callers.
     */
    private void showDialogRateApp(boolean isShowExitApp) {
        AppOpenManager2.getInstance().disableAppResumeWithActivity(HomeFlashActivity.class);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            RatingDialog dialog = new RatingDialog(this, isShowExitApp);
            // Not cancelable, so back or an outside tap cannot close it; only the OnPress choices
            // below do.
            dialog.setCancelable(false);
            dialog.init(this, new RatingDialog.OnPress() {
                @Override
                public void cancel() {
                    AppOpenManager2.getInstance().enableAppResumeWithActivity(HomeFlashActivity.class);
                    dialog.dismiss();
                    binding.appBarHomeFlash.frAds.setVisibility(View.VISIBLE);
                }

                @Override
                public void later() {
                    AppOpenManager2.getInstance().enableAppResumeWithActivity(HomeFlashActivity.class);
                    dialog.dismiss();
                    binding.appBarHomeFlash.frAds.setVisibility(View.VISIBLE);
                    if (isShowExitApp) {
                        finishAffinity();
                    }
                }

                @Override
                public void rating() {
                    // Play review needs a ReviewInfo token before the in-app review sheet can be
                    // launched, so the request comes first and the launch happens in its
                    // completion listener.
                    ReviewManager manager = ReviewManagerFactory.create(HomeFlashActivity.this);
                    Task<ReviewInfo> request = manager.requestReviewFlow();
                    request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                        @Override
                        public void onComplete(@NonNull Task<ReviewInfo> task) {
                            if (task.isSuccessful()) {
                                ReviewInfo reviewInfo = task.getResult();
                                Task<Void> flow = manager.launchReviewFlow(HomeFlashActivity.this, reviewInfo);
                                flow.addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        // Records the rating through SharePrefUtils. onBackPressed
                                        // and onResume check isRated before offering this dialog
                                        // again.
                                        SharePrefUtils.forceRated(HomeFlashActivity.this);
                                        dialog.dismiss();
                                        rateItem.setVisibility(View.GONE);
                                        binding.appBarHomeFlash.frAds.setVisibility(View.VISIBLE);


                                    }
                                });
                            } else {
                                // Without a ReviewInfo the dialog just closes and the rate entry
                                // hides, but the rated flag is left unset, so the dialog can be
                                // offered again later.
                                dialog.dismiss();
                                rateItem.setVisibility(View.GONE);
                                binding.appBarHomeFlash.frAds.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                }

                @Override
                public void send() {
                    Toast.makeText(HomeFlashActivity.this, getString(R.string.thank_you_for_rating), Toast.LENGTH_SHORT).show();
                    SharePrefUtils.forceRated(HomeFlashActivity.this);
                    dialog.dismiss();
                    binding.appBarHomeFlash.frAds.setVisibility(View.VISIBLE);
                }
            });
            // The post runs 150 ms later, when the activity may already be finishing; show then
            // throws BadTokenException, which is caught here.
            try {
                dialog.show();
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
        }, 150);

    }

    /**
     * Unrated users whose open count is odd get the rating dialog with the exit option; everyone
     * else goes through showDialogExit. Example: count 3 gives 3 % 2 == 1, so the dialog appears;
     * count 4 gives 0, so the toast or the exit follows.
     */
    @Override
    public void onBackPressed() {
        if (!SharePrefUtils.isRated(this)) {
            int countOpenApp = SharePrefUtils.getCountOpenApp(this);
            if (countOpenApp == 1 || countOpenApp % 2 == 1) {
                showDialogRateApp(true);
                // Hidden while the dialog is up and restored by the dialog's dismissal branches.
                binding.appBarHomeFlash.frAds.setVisibility(View.GONE);
                Log.d("HomeDebug", "onBackPressed: showdialog " + countOpenApp);

            } else {
                showDialogExit();
            }

        } else {
            showDialogExit();
        }

    }

    @SuppressLint({"NonConstantResourceId"})
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before the layout is inflated below, so views inflated afterwards pick up the
        // locale SystemUtil applies.
        SystemUtil.setLocale(this);
        // Hides the navigation bar and lays content out behind it. With IMMERSIVE_STICKY a swipe
        // brings the bars back only for a moment. onResume applies the same flags again.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        super.onCreate(savedInstanceState);

        binding = ActivityHomeFlashBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Updates the open count through SharePrefUtils before any rating check in onBackPressed
        // or onResume reads it.
        SharePrefUtils.increaseCountOpenApp(HomeFlashActivity.this);

        setSupportActionBar(binding.appBarHomeFlash.toolbar);

        DrawerLayout drawer = binding.drawerLayout;
        NavigationView navigationView = binding.navView;
        // On these three destinations the toolbar shows the toggle for drawer instead of an up
        // arrow.
        mAppBarConfiguration = new AppBarConfiguration.Builder(
                R.id.nav_home, R.id.nav_gallery, R.id.nav_slideshow)
                .setDrawerLayout(drawer)
                .build();
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment_content_home_flash);
        NavigationUI.setupActionBarWithNavController(this, navController, mAppBarConfiguration);
        NavigationUI.setupWithNavController(navigationView, navController);

        // The drawer's actions live in header 0 rather than in menu items, so each view is looked
        // up there and wired by hand below.
        View headerView = navigationView.getHeaderView(0);
        ImageView ivBack = headerView.findViewById(R.id.ivBack);
        LinearLayout llLanguage = headerView.findViewById(R.id.llLanguage);
        TextView llShare = headerView.findViewById(R.id.llShare);
        TextView llFeedback = headerView.findViewById(R.id.llFeedback);
        rateItem = headerView.findViewById(R.id.llRate);
        TextView llPrivacy = headerView.findViewById(R.id.llPrivacy);

        // Shown at first; loadAdsNative hides it again when no ad can be loaded.
        binding.appBarHomeFlash.frAds.setVisibility(View.VISIBLE);
        ConsentHelper consentHelper = ConsentHelper.getInstance(this);
        if (!consentHelper.canLoadAndShowAds()) {
            consentHelper.reset();
        }
        // Ads load only inside this callback, after the consent step. An interstitial already held
        // in the static AdsInter.inter_item is kept rather than requested again, for example when
        // this activity is recreated.
        consentHelper.obtainConsentAndShow(this, () -> {
            if (AdsInter.inter_item == null) {
                loadInterItem();
            }
            loadAdsNative();
        });
        // Opens LanguageScreenActivity with a bundle carrying SCREEN_MAIN set to "screen_main".
        llLanguage.setOnClickListener(view -> {
            Intent intentLanguage = new Intent(HomeFlashActivity.this, LanguageScreenActivity.class);
            Bundle bundleLanguage = new Bundle();
            bundleLanguage.putString("SCREEN_MAIN", "screen_main");
            intentLanguage.putExtras(bundleLanguage);
            startActivity(intentLanguage);
        });

        // Hides the rate entry for users SharePrefUtils already reports as rated.
        if (SharePrefUtils.isRated(this)) {
            rateItem.setVisibility(View.GONE);
        }


        // Each drawer entry first paints nav_item_background, then after 150 ms clears it and runs
        // its action, so the press shows before the next screen covers it. Share turns off the
        // resume handling first because the chooser moves the app to another activity; onResume
        // turns it back on.
        llShare.setOnClickListener(view -> {
            AppOpenManager2.getInstance().disableAppResumeWithActivity(HomeFlashActivity.class);
            llShare.setBackgroundColor(getResources().getColor(R.color.nav_item_background));
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                llShare.setBackground(null);
                // Plain-text share whose subject is the app name and whose body is built from
                // getPackageName().
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
                startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.app_name)));
            }, 150);
        });

        // Opens FeedbackDialog after the same 150 ms highlight; cancel only closes it, and send
        // passes a prepared email to a chooser.
        llFeedback.setOnClickListener(view -> {
            llFeedback.setBackgroundColor(getResources().getColor(R.color.nav_item_background));
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                llFeedback.setBackground(null);

                FeedbackDialog dialog = new FeedbackDialog(this);
                dialog.setCancelable(false);
                dialog.init(this, new FeedbackDialog.OnPress() {
                    @Override
                    public void cancel() {
                        dialog.dismiss();
                    }

                    @Override
                    public void send(String content) {
                        // The address and subject come from SharePrefUtils. The typed text is
                        // appended after a fixed body prefix, encoded so & # ? stay in the body.
                        Uri uri = Uri.parse("mailto:" + SharePrefUtils.email
                                + "?subject=" + SharePrefUtils.subjectFeedback
                                + "&body=" + Uri.encode("Feedback content: " + content));

                        Intent intent = new Intent(Intent.ACTION_SENDTO);
                        intent.setData(uri);
                        startActivity(Intent.createChooser(intent, getString(R.string.Send_Email)));
                        dialog.dismiss();
                    }
                });
                try {
                    dialog.show();
                } catch (WindowManager.BadTokenException e) {
                    e.printStackTrace();
                }
            }, 150);

        });
        // Uses the same RatingDialog as showDialogRateApp but with isShowExitApp false, and it
        // leaves frAds and the resume handling alone.
        rateItem.setOnClickListener(view -> {
            rateItem.setBackgroundColor(getResources().getColor(R.color.nav_item_background));
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                rateItem.setBackground(null);


                RatingDialog dialog = new RatingDialog(this, false);
                dialog.setCancelable(false);
                dialog.init(this, new RatingDialog.OnPress() {
                    @Override
                    public void cancel() {
                        dialog.dismiss();
                    }

                    @Override
                    public void later() {
                        dialog.dismiss();
                    }

                    @Override
                    public void rating() {
                        ReviewManager manager = ReviewManagerFactory.create(HomeFlashActivity.this);
                        Task<ReviewInfo> request = manager.requestReviewFlow();
                        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                            @Override
                            public void onComplete(@NonNull Task<ReviewInfo> task) {
                                if (task.isSuccessful()) {
                                    ReviewInfo reviewInfo = task.getResult();
                                    Task<Void> flow = manager.launchReviewFlow(HomeFlashActivity.this, reviewInfo);
                                    flow.addOnSuccessListener(new OnSuccessListener<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid) {
                                            SharePrefUtils.forceRated(HomeFlashActivity.this);
                                            dialog.dismiss();
                                        }
                                    });
                                } else {
                                    dialog.dismiss();
                                }
                            }
                        });
                        // Runs right after the review request starts, not when it completes, so
                        // the entry hides whether or not the review flow succeeds.
                        rateItem.setVisibility(View.GONE);

                    }

                    @Override
                    public void send() {
                        Toast.makeText(HomeFlashActivity.this, getString(R.string.thank_you_for_rating), Toast.LENGTH_SHORT).show();
                        SharePrefUtils.forceRated(HomeFlashActivity.this);
                        dialog.dismiss();
                        rateItem.setVisibility(View.GONE);
                    }
                });


                try {
                    dialog.show();
                } catch (WindowManager.BadTokenException e) {
                    e.printStackTrace();
                }
            }, 150);

        });

        // Opens SharePrefUtils.privacy in a browser. The resume handling turned off here is turned
        // on again in onResume.
        llPrivacy.setOnClickListener(view -> {
            AppOpenManager2.getInstance().disableAppResumeWithActivity(HomeFlashActivity.class);
            Uri uriUrl = Uri.parse(SharePrefUtils.privacy);
            Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
            startActivity(launchBrowser);
        });


        // The header's back icon closes the drawer and turns the resume handling back on, which
        // share or privacy may have turned off.
        ivBack.setOnClickListener(view -> {
            AppOpenManager2.getInstance().enableAppResumeWithActivity(HomeFlashActivity.class);
            drawer.closeDrawer(GravityCompat.START);
        });

        binding.appBarHomeFlash.btnCustomFlash.setOnClickListener(view -> {
            Intent intent = new Intent(HomeFlashActivity.this, Main.class);
            startActivity(intent);
        });

        // PermissionUtils.lastClick is written only after an interstitial closes or fails, and
        // btnScreenLight reads the same value. Example: an ad closed at t=100000 ms and a tap at
        // t=110000 ms give 10000 < 15000, so ToolsActivity opens with no ad. Offline taps also
        // skip the ad.
        binding.appBarHomeFlash.btnTools.setOnClickListener(v -> {
            final long clickTime = System.currentTimeMillis();
            // No interstitial within 15 seconds of the last one shown
            if (clickTime - PermissionUtils.INSTANCE.getLastClick() < 15000) {


                Intent intent = new Intent(HomeFlashActivity.this, ToolsActivity.class);
                startActivity(intent);
            } else {
                if (new CheckInternet(HomeFlashActivity.this).haveNetworkConnection()) {
                    // After the ad, lastClick is stamped, ToolsActivity opens and a new
                    // interstitial is requested for the next tap.
                    Admob.getInstance().showInterAds(HomeFlashActivity.this, AdsInter.inter_item, new InterCallback() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            PermissionUtils.INSTANCE.setLastClick(clickTime);
                            startActivity(new Intent(HomeFlashActivity.this, ToolsActivity.class));
                            loadInterItem();
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError adError) {
                            super.onAdFailedToLoad(adError);
                            // A failed ad is handled like a closed one, so the user still reaches
                            // ToolsActivity and the 15-second window starts anyway.
                            onAdClosed();
                        }
                    });
                } else {
                    startActivity(new Intent(HomeFlashActivity.this, ToolsActivity.class));
                }
            }
        });
        binding.appBarHomeFlash.btnTextLight.setOnClickListener(view -> {
            Intent intent = new Intent(HomeFlashActivity.this, BlinkTextActivity.class);
            startActivity(intent);
        });

        // Same ad gating as btnTools but opens BlinkBackgroundActivity; an ad shown from here also
        // holds off the Tools ad for 15 seconds, since both share lastClick.
        binding.appBarHomeFlash.btnScreenLight.setOnClickListener(view -> {
            final long clickTime = System.currentTimeMillis();
            if (clickTime - PermissionUtils.INSTANCE.getLastClick() < 15000) {

                startActivity(new Intent(HomeFlashActivity.this, BlinkBackgroundActivity.class));

            } else {
                if (new CheckInternet(HomeFlashActivity.this).haveNetworkConnection()) {
                    Admob.getInstance().showInterAds(HomeFlashActivity.this, AdsInter.inter_item, new InterCallback() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            PermissionUtils.INSTANCE.setLastClick(clickTime);
                            startActivity(new Intent(HomeFlashActivity.this, BlinkBackgroundActivity.class));
                            loadInterItem();

                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError adError) {
                            super.onAdFailedToLoad(adError);
                            onAdClosed();
                        }
                    });


                } else {
                    startActivity(new Intent(HomeFlashActivity.this, BlinkBackgroundActivity.class));
                }
            }
        });


        binding.appBarHomeFlash.btnGuide.setOnClickListener(view -> {
            Intent intent = new Intent(HomeFlashActivity.this, GuideActivity.class);
            startActivity(intent);
        });

        binding.appBarHomeFlash.menu.setOnClickListener(view -> {
            drawer.openDrawer(GravityCompat.START);
        });
    }

    /**
     * Returns true without adding items, so the options menu has no entries.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;

    }

    /**
     * The key goes to super first; a long press of the menu key is then reported as handled
     * whatever super returned.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = super.onKeyDown(keyCode, event);
        if ((keyCode == KeyEvent.KEYCODE_MENU) && (event.isLongPress())) {
            return true;
        }
        return handled;
    }

    /**
     * Reports the menu as ready to show, ignoring what super returned.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    /**
     * Runs on every return to this screen. It turns the resume handling back on, applies immersive
     * mode and SystemUtil's locale again, then may offer rating.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppOpenManager2.getInstance().enableAppResumeWithActivity(HomeFlashActivity.class);

        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        );

        SystemUtil.setLocale(this);

        int countOpenApp = SharePrefUtils.getCountOpenApp(this);
        Log.d("HomeDebug", "onResume: " + countOpenApp);
        Log.d("HomeDebug", "onResume: " + Main.backFromMain + ToolsActivity.backFromTools);

        // backFromMain and backFromTools are static flags of Main and ToolsActivity. Clearing both
        // here makes the check fire once per return. Unrated users get the dialog when the count
        // minus one is even. Example: count 5 gives 4, so the dialog shows and frAds hides; count
        // 6 gives 5, so nothing happens.
        if (Main.backFromMain || ToolsActivity.backFromTools) {
            Main.backFromMain = false;
            ToolsActivity.backFromTools = false;
            if (!SharePrefUtils.isRated(this)) {
                countOpenApp = countOpenApp - 1;
                if (countOpenApp % 2 == 0) {
                    showDialogRateApp(false);
                    Log.d("HomeDebug", "onResume: showdialog");
                    binding.appBarHomeFlash.frAds.setVisibility(View.GONE);
                }
            }

        }
    }


    /**
     * On a top-level destination the up button opens the drawer, elsewhere it pops back. If
     * NavigationUI cannot handle it, the activity's default is used.
     */
    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment_content_home_flash);
        return NavigationUI.navigateUp(navController, mAppBarConfiguration) || super.onSupportNavigateUp();
    }
}
