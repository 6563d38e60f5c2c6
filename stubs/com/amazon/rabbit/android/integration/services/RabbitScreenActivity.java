// Part of the driver-app stand-in (see RabbitSDKService): the screens the store app opens with the SDK's
// launch action (com.amazon.rabbit.RabbitSDK.RABBIT_SDK_LAUNCH_ACTION, extra ActivityName). "Itinerary"
// lists the packages handed to the driver app; tapping one records it as delivered. "Pickup" lists the
// packages the store allows ("deliver some"); tapping one takes it into the itinerary. "AppInfo" and
// "Feedback" show what the driver app holds and where to send feedback.
package com.amazon.rabbit.android.integration.services;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RabbitScreenActivity extends Activity {

    public static final String LAUNCH_ACTION = "com.amazon.rabbit.RabbitSDK.RABBIT_SDK_LAUNCH_ACTION";
    static final String ALLOWED_BARCODES = "com.amazon.rabbit.android.presentation.pickup.PickupActivity.SCANNABLE_BARCODE_IDS";

    private String screen;
    private final List<String> ids = new ArrayList<String>();
    private ArrayAdapter<String> rows;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screen = getIntent().getStringExtra("ActivityName");
        final LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        final TextView title = new TextView(this);
        title.setTextSize(20);
        title.setText("Itinerary".equals(screen) ? "Itinerary" : "Pickup".equals(screen) ? "Pick up packages"
                : "AppInfo".equals(screen) ? "App info" : "Feedback");
        page.addView(title);
        final ListView list = new ListView(this);
        rows = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(rows);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                synchronized (RabbitSDKService.class) {
                    if ("Itinerary".equals(screen)) {
                        RabbitSDKService.ITINERARY.put(ids.get(position), "DELIVERED");
                    } else if ("Pickup".equals(screen) && !RabbitSDKService.ITINERARY.containsKey(ids.get(position))) {
                        RabbitSDKService.ITINERARY.put(ids.get(position), "");
                    }
                }
                show();
            }
        });
        page.addView(list);
        setContentView(page);
        show();
    }

    private void show() {
        ids.clear();
        rows.clear();
        synchronized (RabbitSDKService.class) {
            if ("Itinerary".equals(screen)) {
                for (final Map.Entry<String, String> entry : RabbitSDKService.ITINERARY.entrySet()) {
                    ids.add(entry.getKey());
                    rows.add(entry.getKey() + ": " + (entry.getValue().isEmpty() ? "on the way" : "delivered"));
                }
            } else if ("Pickup".equals(screen)) {
                final List<String> allowed = getIntent().getStringArrayListExtra(ALLOWED_BARCODES);
                for (final String id : allowed != null ? allowed : new ArrayList<String>()) {
                    ids.add(id);
                    rows.add(id + (RabbitSDKService.ITINERARY.containsKey(id) ? ": picked up" : ""));
                }
            } else if ("AppInfo".equals(screen)) {
                rows.add(RabbitSDKService.signedInKey != null ? "Signed in" : "Not signed in");
                rows.add(RabbitSDKService.ITINERARY.size() + " packages on the itinerary");
            } else {
                rows.add("Tell us about your deliveries at the store's help line");
            }
        }
    }
}
