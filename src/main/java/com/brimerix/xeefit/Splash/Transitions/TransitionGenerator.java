/*
 * Interface for choosing the next transition between a displayed photo rectangle and a viewport.
 */
package com.brimerix.xeefit.Splash.Transitions;

import android.graphics.RectF;

public interface TransitionGenerator {
    Transition generateNextTransition(RectF photoDisplayed, RectF viewport);
}
