/*
 * Popup menu shown beside an anchor view, with a device-id item and an exit item. show inflates
 * the layout, wires both items and displays the popup; popupWindow holds the live popup and is
 * null when none is shown. The device-id item closes the popup and opens a dialog showing
 * DataStore's advertising id. The exit item closes the popup and then notifies dismissCallback.
 */
package com.mitavio.testsuite.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.mitavio.testsuite.R;

public class OverflowMenu {
    public final Context context;
    public final View anchorView;
    public PopupWindow popupWindow;

    public OverflowMenuCallback dismissCallback;

    public OverflowMenu(Context context, View anchorView) {
        this.context = context;
        this.anchorView = anchorView;
    }

    /**
     * Only this exit path fires dismissCallback; the device-id path closes the popup without
     * calling it.
     */
    private void dismissPopup(View view) {
        if (null != popupWindow) {
            popupWindow.dismiss();
        }
        popupWindow = null;
        if (null != dismissCallback) {
            dismissCallback.onDismiss();
        }
    }

    private void showDeviceIdDialog(View view) {
        if (null != popupWindow) {
            popupWindow.dismiss();
        }
        popupWindow = null;

        DialogFactory.Builder builder = new DialogFactory.Builder(context, R.style.adts_DialogTheme);
        builder.title = context.getString(R.string.adts_device_id);
        builder.message = DataStore.getAdvertisingId();
        builder.positiveText = context.getString(R.string.adts_ok);
        builder.positiveListener = null;
        builder.create().show();
    }

    public void show() {
        // Calling show while the popup is visible does nothing, so repeated taps never stack
        // popups.
        if (null != popupWindow && popupWindow.isShowing()) {
            return;
        }
        View popupView = LayoutInflater.from(context).inflate(R.layout.adts_poput_window, null);
        popupView.findViewById(R.id.adts_device_id).setOnClickListener(this::showDeviceIdDialog);
        popupView.findViewById(R.id.adts_exit).setOnClickListener(this::dismissPopup);
        // Focusable and outside-touchable, so a touch outside the popup closes it.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        // Vertical offset is the status bar height plus the 40dp dimension. With TOP | END gravity
        // the popup is placed against the top end corner below that offset.
        int y = StatusBarHelper.getStatusBarHeight(context) + context.getResources().getDimensionPixelSize(R.dimen.adts_40dp);
        int x = 0;

        popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.END, x, y);
    }

    public interface OverflowMenuCallback {

        void onDismiss();
    }
}
