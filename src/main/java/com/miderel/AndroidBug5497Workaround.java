/*
 * Resizes an activity's content for the soft keyboard. Every global layout of the content's first
 * child is checked; when the visible window height has changed, the child's height is set to the
 * visible height while the keyboard covers more than a quarter of the root view, or back to
 * MATCH_PARENT otherwise. assistActivity must run after setContentView, because the constructor
 * reads the content's first child.
 */
package com.miderel;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Full screen activities do not resize for the soft keyboard (Android issue 5497): the content
 * view is shrunk to the visible area while the keyboard shows, and grows back when it hides.
 */
public class AndroidBug5497Workaround {
    private final View childOfContent;
    private int usableHeightPrevious;

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        childOfContent = content.getChildAt(0);
        // The layout listener holds this object, so the caller need not keep a reference to it.
        childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(this::possiblyResizeChildOfContent);
    }

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private void possiblyResizeChildOfContent() {
        Rect visible = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(visible);
        int usableHeightNow = visible.height();
        // Layout passes that leave the visible height unchanged return here, so the requestLayout
        // below cannot trigger itself endlessly.
        if (usableHeightNow == usableHeightPrevious) {
            return;
        }
        int usableHeightSansKeyboard = childOfContent.getRootView().getHeight();
        // More than a quarter of the screen hidden means the keyboard is showing.
        boolean keyboardShown = usableHeightSansKeyboard - usableHeightNow > usableHeightSansKeyboard / 4;
        childOfContent.getLayoutParams().height = keyboardShown ? usableHeightNow : ViewGroup.LayoutParams.MATCH_PARENT;
        childOfContent.requestLayout();
        usableHeightPrevious = usableHeightNow;
    }
}
