/*
 * Chained setters shape an untouchable, unfocusable overlay that show() adds through the
 * WindowManager; unlike XToast, this stub has no cancel() to remove it.
 */
package com.hjq.xtoast;

import android.app.Application;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

/** Replacement for XToast (not served): a floating window added through the WindowManager. */
@SuppressWarnings("unchecked")
public class XToast<X extends XToast<?>> {
    private final Application application;
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            PixelFormat.TRANSLUCENT);
    private View contentView;

    public XToast(Application application) {
        this.application = application;
    }

    public X setContentView(int layoutId) {
        contentView = LayoutInflater.from(application).inflate(layoutId, null);
        return (X) this;
    }

    public X setGravity(int gravity) {
        params.gravity = gravity;
        return (X) this;
    }

    public X setWidth(int width) {
        params.width = width;
        return (X) this;
    }

    public X setHeight(int height) {
        params.height = height;
        return (X) this;
    }

    public X setYOffset(int y) {
        params.y = y;
        return (X) this;
    }

    public void show() {
        ((WindowManager) application.getSystemService(Application.WINDOW_SERVICE)).addView(contentView, params);
    }
}
