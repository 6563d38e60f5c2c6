package com.amazon.trans.storeapp.activities;

/**
 * Base activity of the overlay, dialog and single-page screens. It is the same common activity as
 * {@link AbstractActionBarActivity} (StoreApp context, notification refresh, secured-device policy,
 * fade transitions) under the name those screens use.
 */
public abstract class AbstractActivity extends AbstractActionBarActivity {
}
