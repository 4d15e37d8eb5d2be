package com.pelriza.main;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost run its own code, as on a phone: Robolectric's default TabHost shadow looks the TabWidget up in the
 * activity, so a FragmentTabHost set up in a fragment's onCreateView (the movie tabs) finds none and fails.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
    /** Its TabSpec too (the default one keeps indicators to itself). */
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
