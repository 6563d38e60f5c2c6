package com.amazon.trans.storeapp.util;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import lombok.Getter;
import lombok.Setter;

/**
 * Holds the views of one module row of the onboarding dashboard: the clickable row, its summary
 * block, its title, the arrow and the checked mark.
 */
@Getter
@Setter
public class OnboardingDashboardLayout {

    private LinearLayout linearLayout;

    private LinearLayout summaryLinearLayout;

    private TextView textView;

    private ImageView arrowImageView;

    private ImageView checkedImageView;
}
