/*
 * Wraps one PopupWindow sized to wrap its view and configured once through the nested builder: set
 * a view, choose dimming and outside-touch closing, then call create(). With dimming on,
 * showAtLocation lowers the activity window's alpha to 0.5 before showing. The dismiss listener
 * set in the constructor puts it back to 1, so the screen brightens again however the popup
 * closes.
 */
package com.unity3d.player;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A PopupWindow built by PopupWindowBuilder; it can dim the activity behind it while it shows, and
 * closes on a touch outside it only when that is enabled.
 */
public class CustomPopWindow {
    private final Activity activity;
    private final PopupWindow popupWindow;
    private final boolean backgroundDark;

    private CustomPopWindow(PopupWindowBuilder builder) {
        activity = builder.activity;
        backgroundDark = builder.backgroundDark;
        popupWindow = new PopupWindow(builder.view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Takes the builder's value, which is true unless enableOutsideTouchableDissmiss(false)
        // was called.
        popupWindow.setOutsideTouchable(builder.outsideTouchableDissmiss);
        if (backgroundDark) {
            // Attached only when dimming is on, so a popup without dimming never touches the
            // window alpha.
            popupWindow.setOnDismissListener(() -> setBackgroundAlpha(1f));
        }
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (backgroundDark) {
            setBackgroundAlpha(0.5f);
        }
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void dissmiss() {
        popupWindow.dismiss();
    }

    /**
     * Changes the alpha of the activity's own window, the one behind the popup, not the popup
     * window itself.
     */
    private void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }

    public static class PopupWindowBuilder {
        private final Activity activity;
        /**
         * Becomes the popup's content, so setView has to be called before create().
         */
        private View view;
        private boolean backgroundDark;
        private boolean outsideTouchableDissmiss = true;

        public PopupWindowBuilder(Activity activity) {
            this.activity = activity;
        }

        public PopupWindowBuilder setView(View view) {
            this.view = view;
            return this;
        }

        public PopupWindowBuilder enableBackgroundDark(boolean backgroundDark) {
            this.backgroundDark = backgroundDark;
            return this;
        }

        public PopupWindowBuilder enableOutsideTouchableDissmiss(boolean outsideTouchableDissmiss) {
            this.outsideTouchableDissmiss = outsideTouchableDissmiss;
            return this;
        }

        public CustomPopWindow create() {
            return new CustomPopWindow(this);
        }
    }
}
