/*
 * Empty Fragment subclass; LogFilterFragment extends it as its base.
 */
package com.mitavio.testsuite.adapter;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
}
