/*
 * Builds Leanback slide transitions that enter from the top: one with a default decelerate curve
 * and one with a much sharper slowdown.
 */
package de.renmezo.seventv.fragments.leanback;

import androidx.leanback.transition.TransitionHelper;
import android.view.Gravity;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

class SlideTransitions {
    private static Interpolator createStrongDecelerate() {
        // A factor of 4, against the default of 1, makes the motion start faster and slow down
        // harder near its end.
        return new DecelerateInterpolator(4);
    }

    public static Object createStrongSlide(TransitionHelper helper) {
        Object transition = TransitionHelper.createSlide(Gravity.TOP);
        TransitionHelper.setInterpolator(transition, createStrongDecelerate());
        return transition;
    }

    private static Interpolator createDecelerate() {
        return new DecelerateInterpolator();
    }

    public static Object createSlide(TransitionHelper helper) {
        Object transition = TransitionHelper.createSlide(Gravity.TOP);
        TransitionHelper.setInterpolator(transition, createDecelerate());
        return transition;
    }
}
