package com.amazon.trans.storeapp.activities.MyPerformance;

/**
 * Base Performance Score related fragment class
 */
abstract class BasePerformanceScoreFragment extends PerformanceViewFragment {
}
