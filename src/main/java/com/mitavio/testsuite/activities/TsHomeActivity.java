/*
 * Entry screen of the test suite. onCreate sets up lifecycle tracking, ignoring any failure, then
 * TestSuiteManager, package info and the session app key from the "app_id" extra, hides the app
 * bar, attaches HomeFragment and shows the disclaimer dialog. The toolbar menu either swaps the
 * toolbar for a search view or opens an overflow menu whose dismissal finishes the screen.
 * onCaptionSelected recolors the theme, status bar, toolbar and search view for the chosen
 * AdStatus. Back must be pressed twice within three seconds to exit, and finish stops the shared
 * toast handler and clears the session before closing.
 */
package com.mitavio.testsuite.activities;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.mitavio.sdk.utils.lifecycle.ActLifecycle;
import com.mitavio.testsuite.R;
import com.mitavio.testsuite.adapter.AdStatus;
import com.mitavio.testsuite.adapter.DataStore;
import com.mitavio.testsuite.adapter.DisclaimerDialog;
import com.mitavio.testsuite.adapter.HomeFragment;
import com.mitavio.testsuite.adapter.LightStatusBarHelper;
import com.mitavio.testsuite.adapter.OverflowMenu;
import com.mitavio.testsuite.adapter.SearchHost;
import com.mitavio.testsuite.adapter.StatusBarHelper;
import com.mitavio.testsuite.adapter.TestSuiteManager;
import com.mitavio.testsuite.adapter.TestSuiteSession;
import com.mitavio.testsuite.adapter.ToastQueueHandler;
import com.mitavio.testsuite.views.SearchView;

public class TsHomeActivity extends TestSuiteBaseActivity {
    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the current time
     * minus it is far above 3000 and the first press always shows the toast.
     */
    public long lastBackPressTime;
    public Toolbar toolbar;
    public SearchView searchView;
    public AppBarLayout appBar;
    public HomeFragment homeFragment;
    public static int sRequestCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any throwable from lifecycle setup is swallowed, so the screen still opens without it.
        try {
            ActLifecycle.getInstance().init();
            ActLifecycle.getInstance().setActivity(this);
        } catch (Throwable t) {
            //ignore
        }

        TestSuiteManager.init(getApplication());
        setContentView(R.layout.adts_activity_home);

        toolbar = findViewById(R.id.adts_main_toolbar);
        setSupportActionBar(toolbar);
        setTitle(getString(R.string.adts_test_suite_name));

        String appId = getIntent().getStringExtra("app_id");
        DataStore.loadPackageInfo(this);
        // appKey is null when the launching intent has no "app_id" extra.
        TestSuiteSession.getInstance().appKey = appId;
        fab = findViewById(R.id.adts_upload_fab);
        fab.setOnClickListener(this);
        appBar = findViewById(R.id.adts_appbar);
        appBar.setVisibility(View.GONE);

        searchView = findViewById(R.id.adts_search_view);
        searchView.setOnActionListener(new SearchHost(this));

        Bundle args = new Bundle();
        homeFragment = new HomeFragment();
        homeFragment.setArguments(args);
        // commitAllowingStateLoss lets the fragment commit go ahead even after state has been
        // saved, accepting that the transaction may not survive a state restore.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.adts_layout_content, homeFragment)
                .commitAllowingStateLoss();
        (new DisclaimerDialog(this, R.style.adts_DialogTheme)).show();
    }

    @Override
    public void onCaptionSelected(AdStatus status) {
        // Ordinals 4, 2 and 3 pick the success, warning and failed themes; any other ordinal keeps
        // the current theme but still recolors the bars below.
        switch (status.ordinal()) {
            case 4:
                getTheme().applyStyle(R.style.adts_ThemeSuccess,
                        true);
                break;
            case 2:
                getTheme().applyStyle(R.style.adts_ThemeWarning,
                        true);
                break;
            case 3:
                getTheme().applyStyle(R.style.adts_ThemeFailed,
                        true);
                break;
            default:
                break;
        }

        // The resolved color feeds the brightness test below: the weights 38, 75 and 15 sum to
        // 128, so the shift by 7 gives a 0–255 weighted mean; white gives 255, which is over 225
        // and counts as light, while 0xFF808080 gives 128 and does not.
        int statusBarColor = ContextCompat.getColor(this, status.colorRes);
        // Perceived brightness; light colors get dark status bar icons
        boolean isLightColor = (Color.blue(statusBarColor) * 15
                + (Color.green(statusBarColor) * 75 + Color.red(statusBarColor) * 38)) >> 7 > 225;
        Window window = getWindow();
        // The status bar color and icon contrast are applied only when the window is not
        // fullscreen; the toolbar and search view are recolored either way.
        if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) <= 0) {
            StatusBarHelper.styler.applyWindow(window, statusBarColor);
            LightStatusBarHelper.instance.setLightStatusBar(window, isLightColor);
        }
        toolbar.setBackgroundColor(statusBarColor);
        searchView.setBackgroundColor(statusBarColor);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.adts_menu_search, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.adts_search) {
            // Search mode hides the toolbar and shows the search view; the SearchHost attached in
            // onCreate receives the search view's actions.
            toolbar.setVisibility(View.GONE);
            searchView.setVisibility(View.VISIBLE);
            searchView.searchEditText.requestFocus();
            // A failure to show the keyboard is ignored, and the search field keeps its focus.
            try {
                InputMethodManager imm = (InputMethodManager) searchView
                        .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchView.searchEditText, 0);
            } catch (Exception e) {
            }
        } else if (item.getItemId() == R.id.adts_menu_more) {
            OverflowMenu menu = new OverflowMenu(this, toolbar);
            // Dismissing the overflow menu finishes the screen through the overridden finish, so
            // the handler and session cleanup run on this path too.
            menu.dismissCallback = this::finish;
            menu.show();
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: presses at 10000 and 12000 ms are 2000 ms apart, under 3000, so the second
            // press finishes; a press at 14000 instead is 4000 ms later, so the toast shows again
            // and the timestamp moves.
            if (System.currentTimeMillis() - lastBackPressTime >= 3000) {
                lastBackPressTime = System.currentTimeMillis();
                TestSuiteManager.showToast(R.string.adts_exit_suite);
            } else {
                finish();
            }
            // The back key is consumed in both branches, so the default back handling never runs.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void finish() {
        // The handler is read and changed while holding the manager's class lock, and
        // ensureHandler makes sure it exists before the cast.
        synchronized (TestSuiteManager.class) {
            TestSuiteManager.ensureHandler();
            // Stop the toast handler if it is still running
            ToastQueueHandler handler = (ToastQueueHandler) TestSuiteManager.handler;
            // The flag is cleared and the message sent only while busy, so a repeated finish sends
            // nothing more.
            if (handler.busy) {
                handler.busy = false;
                handler.sendEmptyMessage(3);
            }
        }
        // Clearing the session before super.finish covers every exit path, since back, the
        // overflow menu and direct calls all come through this method.
        TestSuiteSession.getInstance().clearAll();
        super.finish();
    }
}
