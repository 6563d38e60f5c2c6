// Stands in for the viewfinder overlay of the internal zxing capture fork (OnMyWayZxingAndroidLib 1.0,
// no public artifact): a plain view laid over the preview area.
package com.google.zxing.client.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public final class ViewfinderView extends View {

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
