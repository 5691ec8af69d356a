/*
 * Shows the details of one mediation entry, chosen by the "mediation_id" intent extra and looked
 * up through TestSuiteNavigator.findMediationDetail; when no entry is found the screen finishes at
 * once. Whether the entry has an error selects a success or failed theme and the tab bar color,
 * then decides which tab pages are built. The status page is always built, the test ID page only
 * when there is no error and adUnits is non-empty, and the instance page whenever there is no
 * error. Each page fragment receives the same mediation_id in its arguments. The screen also hosts
 * a filter panel that slides in and out through showFilterView and hideFilterView, and it wires
 * the upload button from the base class.
 */
package com.mitavio.testsuite.activities;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mitavio.testsuite.R;
import com.mitavio.testsuite.adapter.AdnDetailFragment;
import com.mitavio.testsuite.adapter.InstanceListFragment;
import com.mitavio.testsuite.adapter.MediationDetail;
import com.mitavio.testsuite.adapter.TabPagerAdapter;
import com.mitavio.testsuite.adapter.TestIdFragment;
import com.mitavio.testsuite.adapter.TestSuiteNavigator;

import java.util.ArrayList;
import java.util.List;

public class TsDetailActivity extends TestSuiteBaseActivity {
    /**
     * Holds -1 when the extra is missing; findMediationDetail alone decides whether that id
     * resolves to an entry.
     */
    public int mediationId;
    public FrameLayout filterView;
    public TabLayout tabLayout;
    public TabPagerAdapter pagerAdapter;
    public static int sInstanceCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mediationId = getIntent().getIntExtra("mediation_id", -1);
        MediationDetail mediationDetail = TestSuiteNavigator.findMediationDetail(mediationId);
        // Finishing here happens before setContentView, so no views exist yet, and the return
        // keeps the rest of onCreate from touching them.
        if (mediationDetail == null) {
            finish();
            return;
        }

        boolean isSuccess = !mediationDetail.hasError();
        if (isSuccess) {
            // The theme style is applied before setContentView so the inflated views pick up its
            // attributes.
            getTheme().applyStyle(R.style.adts_TestSuiteTheme_NoActionBar_Success, true);
        } else {
            getTheme().applyStyle(R.style.adts_TestSuiteTheme_NoActionBar_Failed, true);
        }

        setContentView(R.layout.adts_activity_detail);
        Toolbar toolbar = findViewById(R.id.adts_main_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.adts_icon_arrow_left);
        setTitle(mediationDetail.displayName);
        toolbar.setNavigationOnClickListener(v -> {
            finish();
        });
        tabLayout = findViewById(R.id.adts_tab);
        tabLayout.setBackgroundColor(isSuccess ?
                ContextCompat.getColor(this, R.color.adts_0CA050) :
                ContextCompat.getColor(this, R.color.adts_DF2E30));
        filterView = findViewById(R.id.adts_filter_view);
        ViewPager vp = findViewById(R.id.adts_pager);
        List<Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        Bundle adnDetailArgs = new Bundle();
        adnDetailArgs.putInt("mediation_id", mediationId);
        Fragment adnDetailFragment = new AdnDetailFragment();
        adnDetailFragment.setArguments(adnDetailArgs);
        fragments.add(adnDetailFragment);
        titles.add(getString(R.string.adts_tab_status));
        List<?> instances = mediationDetail.adUnits;

        // Worked cases: no error with 3 ad units gives status, test ID and instance tabs; no error
        // with an empty list gives status and instance; an error gives only the status tab.
        if (!mediationDetail.hasError() &&
                instances != null && instances.size() > 0) {
            Bundle testIdArgs = new Bundle();
            testIdArgs.putInt("mediation_id", mediationId);
            Fragment testIdFragment = new TestIdFragment();
            testIdFragment.setArguments(testIdArgs);
            fragments.add(testIdFragment);
            titles.add(getString(R.string.adts_tab_test_id));
        }

        if (!mediationDetail.hasError()) {
            Bundle instanceListArgs = new Bundle();
            instanceListArgs.putInt("mediation_id", mediationId);
            Fragment instanceListFragment = new InstanceListFragment();
            instanceListFragment.setArguments(instanceListArgs);
            fragments.add(instanceListFragment);
            titles.add(getString(R.string.adts_tab_instance));
        }
        // With only the status tab present, the indicator color is switched to adts_000.
        if (fragments.size() == 1) {
            tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.adts_000));
        }

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
        // titles is filled in the same order as fragments, so index i of each belongs to the same
        // page.
        pagerAdapter.titles = titles;
        vp.setAdapter(pagerAdapter);
        // The offscreen limit equals the page count, so every page is kept alive when tabs are
        // switched instead of being destroyed and rebuilt.
        vp.setOffscreenPageLimit(pagerAdapter.fragments.size());
        tabLayout.setupWithViewPager(vp);

        // Assigning fab here lets the base class upload callbacks update the button, and passing
        // this routes taps to TestSuiteBaseActivity.onClick.
        fab = findViewById(R.id.adts_upload_fab);
        fab.setOnClickListener(this);
    }

    /**
     * The caller's view is added to the container on each call, so a view must be removed by
     * hideFilterView before it is shown again, since an Android View can have only one parent.
     */
    public void showFilterView(View filterContentView) {
        // Stops any animation still running on the container before the slide-in starts.
        filterView.clearAnimation();
        Animation animation = AnimationUtils
                .loadAnimation(this, R.anim.adts_bottom_in);
        filterView.addView(filterContentView);
        filterView.setVisibility(View.VISIBLE);
        filterView.startAnimation(animation);
    }

    /**
     * The content stays attached and visible while it slides out; onAnimationEnd removes it and
     * hides the container only when the animation finishes.
     */
    public void hideFilterView(View filterContentView) {
        Animation animation = AnimationUtils
                .loadAnimation(this, R.anim.adts_bottom_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                filterView.removeView(filterContentView);
                filterView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        filterView.startAnimation(animation);
    }
}
