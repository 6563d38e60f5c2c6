package com.amazon.trans.storeapp.activities.MyPerformance;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.service.facade.model.MetricValue;
import com.amazon.trans.storeapp.service.facade.model.PerformanceMetric;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;

/**
 * Common base class for all the fragments used to display various performance views.
 * Provides common methods used by them.
 */
abstract class PerformanceViewFragment extends Fragment {

    private static final BigDecimal HUNDRED = new BigDecimal(100);

    /**
     * Computes numerator * 100 / denominator, truncated toward zero at two decimals. For example,
     * 2/3 gives 66.666… and shows 66.66, not 66.67. The division runs in BigDecimal, so the exact
     * quotient is truncated. A zero denominator makes BigDecimal.divide throw ArithmeticException.
     */
    private BigDecimal fromFractionToPercentage(MetricValue fraction) {
        if (fraction == null) {
            throw new NullPointerException("fraction");
        }

        // Multiply the numerator by 100 to convert to percentage from fractional value
        BigDecimal result = fraction.getNumerator().multiply(HUNDRED);

        // Divide by the denominator.
        // Set the scale to two decimal points only, truncating the rest
        result = result.divide(
            fraction.getDenominator(),
            2,
            RoundingMode.DOWN);

        return result;
    }

    protected void populateMetricViewAsPercentage(View parentView,
                                                  int metricViewId,
                                                  PerformanceMetric metricName,
                                                  Map<String, MetricValue> performanceMetrics) {
        if (parentView == null) {
            throw new NullPointerException("parentView");
        }

        if (metricName == null) {
            throw new NullPointerException("metricName");
        }

        if (performanceMetrics == null) {
            throw new NullPointerException("performanceMetrics");
        }

        TextView textView = (TextView) parentView.findViewById(metricViewId);

        // A missing metric or a zero denominator shows the zero_percent string and no division is done.
        MetricValue metric = performanceMetrics.get(metricName.getMetricNameStr());
        if (metric == null || metric.getDenominator().signum() == 0) {
            textView.setText(R.string.zero_percent);
        } else {
            String percentageText =
                getActivity().getApplicationContext().getString(
                    R.string.percentage_text,
                    fromFractionToPercentage(metric).toPlainString());

            textView.setText(percentageText);
        }
    }

    protected void populateMetricViewFromDenominator(View parentView,
                                                     int metricViewId,
                                                     PerformanceMetric metricName,
                                                     Map<String, MetricValue> performanceMetrics) {
        if (parentView == null) {
            throw new NullPointerException("parentView");
        }

        if (metricName == null) {
            throw new NullPointerException("metricName");
        }

        if (performanceMetrics == null) {
            throw new NullPointerException("performanceMetrics");
        }

        TextView textView = (TextView) parentView.findViewById(metricViewId);

        MetricValue metric = performanceMetrics.get(metricName.getMetricNameStr());
        // A missing metric shows zero.
        if (metric == null) {
            textView.setText(R.string.zero);
        } else {
            String metricText = metric.getDenominator().toPlainString();
            textView.setText(metricText);
        }
    }

    protected void populateMetricViewFromNumerator(View parentView,
                                                   int metricViewId,
                                                   PerformanceMetric metricName,
                                                   Map<String, MetricValue> performanceMetrics) {
        if (parentView == null) {
            throw new NullPointerException("parentView");
        }

        if (metricName == null) {
            throw new NullPointerException("metricName");
        }

        if (performanceMetrics == null) {
            throw new NullPointerException("performanceMetrics");
        }

        TextView textView = (TextView) parentView.findViewById(metricViewId);

        MetricValue metric = performanceMetrics.get(metricName.getMetricNameStr());
        if (metric == null) {
            textView.setText(R.string.zero);
        } else {
            // toPlainString avoids exponent notation, so a value held as 1E+3 shows as 1000.
            String metricText = metric.getNumerator().toPlainString();
            textView.setText(metricText);
        }
    }
}
