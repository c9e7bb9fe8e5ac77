package com.bytedance.sdk.dp;

import androidx.fragment.app.Fragment;

/**
 * A widget the factory hands out as a fragment; the host shows it in its own activity.
 */
public interface IDPWidget {

    Fragment getFragment();
}
