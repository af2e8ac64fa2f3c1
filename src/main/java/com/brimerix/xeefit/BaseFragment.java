package com.brimerix.xeefit;

import androidx.fragment.app.Fragment;

/**
 * Common parent of the main screens' fragments (HomeFragment). Adds nothing to Fragment.
 */
public class BaseFragment extends Fragment {
}
