/*
 * Drives the upload floating button through one upload's life, shared by the test suite screens. A
 * click on the button starts the upload through TestSuiteNavigator, and onUploadStarted turns the
 * button into a disabled, extended spinner. The success and failure callbacks stop the spinner,
 * show a result icon, text and tint, then call resetUploadButton, which restores the idle look two
 * seconds later. Subclasses must assign fab and register this as its click listener; until then
 * every callback finds fab null and leaves the button alone. onCaptionSelected does nothing here
 * and is meant for subclasses to override.
 */
package com.mitavio.testsuite.activities;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.mitavio.testsuite.R;
import com.mitavio.testsuite.adapter.AdStatus;
import com.mitavio.testsuite.adapter.ProgressIconDrawable;
import com.mitavio.testsuite.adapter.StepListener;
import com.mitavio.testsuite.adapter.TestSuiteNavigator;
import com.mitavio.testsuite.adapter.UploadStateListener;

public class TestSuiteBaseActivity extends AppCompatActivity
        implements UploadStateListener, View.OnClickListener, StepListener {
    /**
     * Null until a subclass finds it in its inflated layout, and the upload callbacks do nothing
     * to the button while it is null.
     */
    public ExtendedFloatingActionButton fab;
    /**
     * Built on the first upload start and kept, so each later upload restarts the same drawable
     * instead of configuring a new one.
     */
    public ProgressIconDrawable progressDrawable;

    // Upload started: show a spinning progress icon on the upload button
    @Override
    public void onUploadStarted() {
        if (fab != null) {
            fab.setVisibility(View.VISIBLE);
            // The ring is set up only on first creation: one white color, a stroke width from
            // adts_2dp and a radius from adts_9dp, with a redraw requested after each change.
            if (progressDrawable == null) {
                progressDrawable = new ProgressIconDrawable(this);
                ProgressIconDrawable.Ring ring = progressDrawable.ring;
                ring.colors = new int[]{Color.WHITE};
                ring.setColorIndex(0);
                progressDrawable.invalidateSelf();
                float strokeWidth = getResources().getDimension(R.dimen.adts_2dp);
                ring.strokeWidth = strokeWidth;
                // The width is stored on the ring and also pushed into its paint, so the paint
                // draws at the new width.
                ring.paint.setStrokeWidth(strokeWidth);
                progressDrawable.invalidateSelf();
                progressDrawable.ring.centerRadius = getResources().getDimension(R.dimen.adts_9dp);
                progressDrawable.invalidateSelf();
            }
            progressDrawable.start();
            fab.setIcon(progressDrawable);
            fab.setText(R.string.adts_uploading);
            fab.extend();
            // The button stays disabled for the whole upload, so taps cannot start another; only
            // resetUploadButton enables it again.
            fab.setEnabled(false);
        }
    }

    // Upload succeeded
    @Override
    public void onUploadSucceeded() {
        // onUploadSucceeded marks a successful upload: stop the spinner, show the check icon and success
        // tint, then go back to idle.
        if (progressDrawable != null) {
            // Null when a result arrives before any onUploadStarted has built the drawable, so
            // there is no spinner to stop.
            progressDrawable.stop();
        }
        if (fab != null) {
            fab.setText(R.string.adts_upload_success);
            fab.setIcon(ContextCompat.getDrawable(this, R.drawable.adts_icon_check));
            fab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.adts_1AC80B)));
            resetUploadButton();
        }
    }

    // Upload failed
    @Override
    public void onUploadFailed() {
        // onUploadFailed marks a failed upload: stop the spinner, show the failure icon and red tint,
        // then go back to idle.
        if (progressDrawable != null) {
            progressDrawable.stop();
        }
        if (fab != null) {
            fab.setText(R.string.adts_upload_failed);
            fab.setIcon(ContextCompat.getDrawable(this, R.drawable.adts_upload_failed));
            fab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.adts_F5493E)));
            resetUploadButton();
        }
    }

    @Override
    public void onClick(View v) {
        // Only taps on the upload button act; other views given this listener are ignored.
        if (v.getId() == R.id.adts_upload_fab) {
            TestSuiteNavigator.startUpload(this);
        }
    }

    // Restores the idle upload button after a short delay
    public final void resetUploadButton() {
        if (fab != null) {
            // The 2000 ms delay keeps the success or failure text on screen before the idle state
            // returns; the runnable checks fab and isFinishing again because the screen may close
            // during the wait.
            fab.postDelayed(() -> {
                if (fab != null && !isFinishing()) {
                    fab.setIcon(ContextCompat.getDrawable(this, R.drawable.adts_upload_bg_state_list));
                    fab.setEnabled(true);
                    fab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.adts_1A7DF1)));
                    // shrink collapses the label that onUploadStarted extended, so the idle button
                    // is icon only.
                    fab.shrink();
                }
            }, 2000);
        }
    }

    @Override
    public void onCaptionSelected(AdStatus status) {
        // no op
    }
}
