package com.mitavio.testsuite.adinspector.activities;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mitavio.testsuite.R;
import com.mitavio.testsuite.adapter.AiHomeFragment;
import com.mitavio.testsuite.adapter.DataStore;
import com.mitavio.testsuite.adapter.DeviceInfoFragment;
import com.mitavio.testsuite.adapter.TabPagerAdapter;
import com.mitavio.testsuite.adapter.UserInfoFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Home of the ad inspector: tabs with the placement list, this device's info and the user's info.
 */
public class TsAiHomeActivity extends TsAiBaseActivity {
    public static int requestCount = 0;
    /**
     * The tab bar; AiHomeFragment shows it once the inspector data has arrived.
     */
    public View headerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gives the hub its context and starts reading the advertising id the device tab shows.
        DataStore.loadPackageInfo(this);
        // Must come before findViewById, because the tab bar and pager exist only in this layout.
        setContentWithToolbar(R.layout.adts_ai_activity_home);
        headerView = findViewById(R.id.adts_tab);

        // The order here must match the order of the titles below. Tabs and callers reach the
        // fragments by index: 0 placements, 1 device, 2 user.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new AiHomeFragment());
        fragments.add(new DeviceInfoFragment());
        fragments.add(new UserInfoFragment());
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
        // Titles are set before the pager is wired, so setupWithViewPager reads them when it
        // builds the tabs.
        pagerAdapter.titles = Arrays.asList(getString(R.string.adts_ai_tab_home),
                getString(R.string.adts_ai_tab_device), getString(R.string.adts_ai_tab_user));
        ViewPager pager = findViewById(R.id.adts_pager);
        pager.setAdapter(pagerAdapter);
        ((TabLayout) headerView).setupWithViewPager(pager);
    }
}
