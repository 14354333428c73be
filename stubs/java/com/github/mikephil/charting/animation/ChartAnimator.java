// Stand-in for MPAndroidChart 3.0.x (not served by the registries here): only the members this app
// calls, drawing plainly with the app's formatters and renderer.
package com.github.mikephil.charting.animation;

/** No animation is run: the values are drawn at full height. */
public class ChartAnimator {
    public float getPhaseY() {
        return 1f;
    }
}
