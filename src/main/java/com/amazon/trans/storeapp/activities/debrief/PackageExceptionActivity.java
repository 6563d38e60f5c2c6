/*
 * Lets the user mark a package as an exception by choosing a reason from a spinner. Two listeners
 * in this package share state through its package-private fields. SpinnerItemSelectListener stores
 * the chosen reason in selectedReason and enables or disables doneBtn. DoneClickListener reads
 * that reason and pkg to return the result and finish. onCreate must inflate the layout and bind
 * the views before either listener can be attached or fire.
 */
package com.amazon.trans.storeapp.activities.debrief;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.amazon.trans.storeapp.activities.DrawerActionActivity;
import com.amazon.trans.storeapp.constants.CountryCode;
import com.amazon.trans.storeapp.constants.PackageScanStatus;
import com.amazon.trans.storeapp.dao.entities.Package;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.util.ResUtils;
import com.google.common.collect.ImmutableMap;

import java.util.Objects;

public class PackageExceptionActivity extends DrawerActionActivity {


    private Spinner exceptionSpinner;
    /**
     * Package-private so the listeners can read and write it; it stays null until the spinner
     * reports a selection.
     */
    String selectedReason;
    Button doneBtn;
    /**
     * Stays null when the launching intent carried no extras.
     */
    Package pkg;

    /**
     * Both listeners keep a reference to this activity; they are built with the instance but
     * attached to views only in onCreate.
     */
    private AdapterView.OnItemSelectedListener spinnerItemSelectListener = new SpinnerItemSelectListener(this);

    private View.OnClickListener doneOnClickListener = new DoneClickListener(this);


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(this);
        FrameLayout homeContainer = (FrameLayout) findViewById(R.id.home_container);
        View customLayout = inflater.inflate(R.layout.activity_package_exception, null);
        homeContainer.addView(customLayout);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.pkg = extras.getParcelable("package");
        }
        exceptionSpinner = (Spinner) findViewById(R.id.exception_spinner);
        doneBtn = (Button) findViewById(R.id.done_btn);


        // A raw map from country code name to reason array; the raw type is why the lookup below
        // needs a cast to String[].
        ImmutableMap exceptionMap = ImmutableMap.builder()
                .put(CountryCode.IN.name(), new String[]{PackageScanStatus.MISSING.value()})
                .put(CountryCode.SA.name(), new String[]{PackageScanStatus.LOST.value()})
                .put(CountryCode.EG.name(), new String[]{PackageScanStatus.LOST.value()})
                .build();
        // Only the IN entry is looked up, so the spinner offers a single reason, the MISSING
        // value.
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(PackageExceptionActivity.this, android.R.layout.simple_spinner_item, (String[]) exceptionMap.get(CountryCode.IN.name()));
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        exceptionSpinner.setAdapter(spinnerAdapter);

        exceptionSpinner.setOnItemSelectedListener(spinnerItemSelectListener);
        doneBtn.setOnClickListener(doneOnClickListener);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final boolean result = super.onCreateOptionsMenu(menu);
        final TextView toolbarText = (TextView) findViewById(R.id.header_text);
        if (!Objects.isNull(toolbarText)) {
            toolbarText.setText(ResUtils.getString(R.string.shipment_debrief));
        }
        return result;
    }

}
