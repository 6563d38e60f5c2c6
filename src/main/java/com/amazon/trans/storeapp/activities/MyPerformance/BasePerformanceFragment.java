package com.amazon.trans.storeapp.activities.MyPerformance;

/**
 * A Base performance fragment class
 */
abstract class BasePerformanceFragment extends PerformanceViewFragment {
}
