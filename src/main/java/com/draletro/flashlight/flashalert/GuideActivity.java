/*
 * Builds three IntroModel pages in order from drawable and string resources and gives the list,
 * with this activity, to IntroAdapter on a ViewPager2. The back icon finishes the screen.
 */
package com.draletro.flashlight.flashalert;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;

/**
 * The guide: the intro's pages, swiped through IntroAdapter.
 */
public class GuideActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SystemUtil.setLocale(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        // getString runs after setLocale, so the titles and texts come in the saved language.
        ArrayList<IntroModel> pages = new ArrayList<>();
        pages.add(new IntroModel(R.drawable.image_intro_1, getString(R.string.intro_1), getString(R.string.content_intro_1)));
        pages.add(new IntroModel(R.drawable.image_intro_2, getString(R.string.intro_2), getString(R.string.content_intro_2)));
        pages.add(new IntroModel(R.drawable.image_intro_3, getString(R.string.intro_3), getString(R.string.content_intro_3)));
        ViewPager2 viewPager = findViewById(R.id.view_pager_guide);
        viewPager.setAdapter(new IntroAdapter(pages, this));

        findViewById(R.id.ivBack).setOnClickListener(view -> finish());
    }
}
