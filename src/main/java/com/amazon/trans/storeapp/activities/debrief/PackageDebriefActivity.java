package com.amazon.trans.storeapp.activities.debrief;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amazon.trans.storeapp.activities.DrawerActionActivity;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.fragments.v2.ContainerFragment;
import com.amazon.trans.storeapp.fragments.v2.DebriefPackagesFragment;
import com.amazon.trans.storeapp.util.ResUtils;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Activity that hosts the package debrief fragment.
 */
public class PackageDebriefActivity extends DrawerActionActivity {

    private static final String containerFragmentTag = "containerFragment";
    private ContainerFragment containerFragment;

    /**
     * Closes the activity with a cancelled result.
     */
    @Override
    public void onBackPressed() {
        // containerFragment is assigned in onCreate, so this relies on onCreate having run.
        // Unless the scan mode needs a refresh, the result is then set to RESULT_CANCELED and
        // the activity finishes.
        if(containerFragment.shouldRefreshScanMode()) {
            // skip the default back handling while the scan mode needs a refresh
            return;
        } else {
            super.onBackPressed();
        }
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate must come first, because home_container is looked up in the view tree
        // built there.
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(this);
        FrameLayout homeContainer = (FrameLayout) findViewById(R.id.home_container);
        View customLayout = inflater.inflate(R.layout.activity_package_debrief, null);

        homeContainer.addView(customLayout);

        // The list is handed on to the fragment under the same "packages" key. It is null when the
        // launching intent has no such extra.
        ArrayList<Parcelable> packageList = this.getIntent().getParcelableArrayListExtra("packages");
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("packages", packageList);

        containerFragment = (ContainerFragment) this.getFragmentManager().findFragmentByTag(containerFragmentTag);
        if (containerFragment != null) {
            return;
        }
        FragmentTransaction fragmentTransaction = this.getFragmentManager().beginTransaction();
        containerFragment = new DebriefPackagesFragment();
        containerFragment.setArguments(bundle);
        // The fragment is placed in package_debrief_layout, which exists only after customLayout
        // has been added above.
        fragmentTransaction.add(R.id.package_debrief_layout, containerFragment, containerFragmentTag);
        fragmentTransaction.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final boolean result = super.onCreateOptionsMenu(menu);
        final TextView toolbarText = (TextView) findViewById(R.id.header_text);
        // header_text may be absent from the current view tree, so the title is set only when it
        // is found.
        if (!Objects.isNull(toolbarText)) {
            toolbarText.setText(ResUtils.getString(R.string.shipment_debrief));
        }
        return result;
    }
}
