/*
 * Shows one deals notification: its title, time and body, plus an optional image with a share
 * button. onCreate inflates the details layout into the home container and reads the notification
 * list from the StoreApp context. checkAndSetNotificationDetails picks the notification named by
 * the intent's "id" extra, or else the first deals notification, then marks it read and binds it.
 * The image is decoded from a file path already stored in the notification, or downloaded through
 * the Udaan agent. onTaskExecuted passes that download result to onTaskExecutedGetImageStream,
 * which saves a sharable JPEG, records its path in the payload and shows it.
 */
package com.amazon.trans.storeapp.activities.udaan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.asynctasks.AsyncTaskListener;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.constants.NotificationAction;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.log.metrics.mobileanalytics.MobileAnalyticsHelper;
import com.amazon.trans.storeapp.notification.Notification;
import com.amazon.trans.storeapp.service.ServiceOperation;
import com.amazon.trans.storeapp.service.facade.udaanModel.deals.FileStreamRequest;
import com.amazon.trans.storeapp.service.facade.udaanModel.deals.FileStreamResponse;
import com.amazon.trans.storeapp.util.FileUtil;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.UdaanUtils;
import com.amazon.trans.storeapp.util.Utils;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;

import java.util.List;

import org.joda.time.DateTimeUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UdaanDealsActivity extends UdaanBaseActivity implements AsyncTaskListener
{
    /**
     * Shared by every helper here. It is looked up by notificationId through
     * getCurrentNotificationIndex, and its entries are updated in place.
     */
    private List<Notification> udaanNotifications;
    private Notification currentNotification;
    private String notificationTitle;
    private String timestamp;
    private String notificationBody;
    protected String notificationId;
    /**
     * Passed as both the width and the height bound when a saved image is decoded from its file
     * path.
     */
    private static final int maxImageSize = 2000;

    private void bindViewData()
    {
        ((TextView) findViewById(R.id.notifTitle)).setText(notificationTitle);
        ((TextView) findViewById(R.id.notiftimestamp)).setText(timestamp);
        ((TextView) findViewById(R.id.notifBody)).setText(notificationBody);
        // Text is bound before the image, which may arrive later from a download.
        checkAndSetImage();
    }

    private void checkAndSetImage()
    {
        // A notification without an image reference shows no image and no share button.
        if (! TextUtils.isEmpty(currentNotification.getImageReference()))
        {
            // image reference present
            String imageFilePath = currentNotification.getImageFilePath();
            // download the image unless its uri is already saved in the payload
            if (TextUtils.isEmpty(imageFilePath))
            {
                // The dialog and the timer started here are closed in onTaskExecutedGetImageStream
                // under the same timer key.
                showProgressDialog();
                MobileAnalyticsHelper.startTimer("deals_image_download");
                FileStreamRequest request = new FileStreamRequest();
                request.setImageReferenceId(currentNotification.getImageReference());
                getApplicationContext().getUdaanAgent().downloadDealsImage(this, this, request);
            }
            else
            {
                // The same path string is parsed both for decoding and for the share intent.
                Bitmap bitmap = FileUtil.decodeSampledBitmapFromFileUri(Uri.parse(imageFilePath), maxImageSize, maxImageSize);
                setImageAndShareButton(bitmap, Uri.parse(imageFilePath));
            }
        }
    }

    private void checkAndSetNotificationDetails()
    {
        //if notification_id  passed get notification details using that id. else show latest notification
        notificationId = getIntent().getStringExtra("id");
        if (TextUtils.isEmpty(notificationId))
        {
            // With no id extra, the first deals notification in list order is used, and its time
            // is formatted relative to now.
            currentNotification = getLatestDealNotification();
            if (currentNotification != null)
            {
                notificationId = currentNotification.getId();
                notificationTitle = currentNotification.getTitle();
                notificationBody = currentNotification.getBody();
                long timeStampLong = currentNotification.getTimestamp();
                timestamp = Utils.getDisplayTimeString(DateTimeUtils.currentTimeMillis(), timeStampLong);
            }
            else
            {
                // No notification was found, so the empty view is shown and the method returns
                // before marking anything read or binding.
                findViewById(R.id.emptyElementDeals).setVisibility(View.VISIBLE);
                return;
            }
        }
        else
        {
            // With an id extra, the notification must still be in the list. Title, body and
            // timestamp are then taken from the intent extras, and the timestamp is used as given.
            int index = getCurrentNotificationIndex();
            if (index != -1)
            {
                currentNotification = udaanNotifications.get(index);
                notificationId = getIntent().getStringExtra("id");
                notificationTitle = getIntent().getStringExtra("title");
                notificationBody = getIntent().getStringExtra("body");
                timestamp = getIntent().getStringExtra("timestamp");
            }
            else
            {
                findViewById(R.id.emptyElementDeals).setVisibility(View.VISIBLE);
                return;
            }
        }

        if (currentNotification.isUnread()) // If the notification is not already read, mark it a read
        {
            markDealsNotificationAsRead();
        }
        bindViewData();
    }

    /**
     * A linear search comparing each id with notificationId. It returns -1 when there is no match.
     */
    private int getCurrentNotificationIndex()
    {
        for (int index = 0; index < udaanNotifications.size(); index++)
        {
            if (udaanNotifications.get(index).getId().equals(notificationId))
            {
                return index;
            }
        }
        return (-1);
    }

    /**
     * Notifications with a null action are skipped. The method returns null when no notification
     * carries the deals action.
     */
    private Notification getLatestDealNotification()
    {
        for (Notification udaanNotification : udaanNotifications)
        {
            String notificationAction = udaanNotification.getAction();
            if (notificationAction != null && notificationAction.equals(NotificationAction.UDAAN_DEALS.getActionName()))
            {
                return udaanNotification;
            }
        }
        return null;
    }

    /**
     * Updates the in-memory entry and persists the read state through the StoreApp context, then
     * records a notification_read event with the id.
     */
    private void markDealsNotificationAsRead()
    {
        int index = getCurrentNotificationIndex();
        Notification notification = udaanNotifications.get(index);

        notification.setUnread(false);
        StoreApp.getContext().markNotificationAsRead(currentNotification);
        AnalyticsEvent event = MobileAnalyticsHelper.createEvent("notification_read");
        event.addAttribute("notification_id", notificationId);
        MobileAnalyticsHelper.recordEvent(event);
    }

    private void onTaskExecutedGetImageStream(TaskResult result)
    {
        // The event is created before the try block, so a result_code is attached and the event is
        // recorded on every path.
        AnalyticsEvent event = MobileAnalyticsHelper.stopTimerAndCreateEvent("deals_image_download");
        event.addAttribute("deals_image_reference", currentNotification.getImageReference());

        try
        {
            StatusCode statusCode = result.getStatusCode();
            if (StatusCode.SUCCESS.equals(statusCode))
            {
                FileStreamResponse response = (FileStreamResponse) result.getData();
                String imageString = response.getFileStream();
                Bitmap bitmap = FileUtil.decodeBitmapFromByteString(imageString);
                // The decoded bitmap is written out as a sharable JPEG, and the returned path is
                // used both to save in the payload and to share.
                String filechosendr = FileUtil.getSharableJPEGFileFromBitmap(this, bitmap);

                saveFileUriInNotificationPayload(filechosendr);
                setImageAndShareButton(bitmap, Uri.parse(filechosendr));
                event.addAttribute("result_code", "success");
            }
            else
            {
                event.addAttribute("result_code", "failure");
            }
        }
        catch (Exception e)
        {
            LogUtils.e(TAG, e.getMessage());
            event.addAttribute("result_code", "failure");
        }

        MobileAnalyticsHelper.recordEvent(event);
        // Runs after the try/catch, so the dialog from checkAndSetImage is hidden on success, on
        // failure and on an exception.
        hideProgressDialog();
    }

    private void saveFileUriInNotificationPayload(String filePath)
    {
        try
        {
            // The stored payload is parsed as JSON and the path is added under image_file_path.
            // The Uri is written out through its string form.
            JSONObject payload = new JSONObject(currentNotification.getPayload());
            payload.put("image_file_path", Uri.parse(filePath));
            String payloadString = payload.toString();
            // The in-memory copy is changed only when the stored update reports success, so the
            // two stay consistent.
            if (StoreApp.getContext().updateNotificationPayload(currentNotification.getId(), payloadString))
            {
                int index = getCurrentNotificationIndex();
                udaanNotifications.get(index).setPayload(payloadString);
            }
        }
        catch (JSONException e)
        {
            LogUtils.e(TAG, e.getMessage());
        }
    }

    /**
     * The uri is final so the click listener can capture it. Each call replaces the button's
     * earlier listener.
     */
    private void setImageAndShareButton(Bitmap bitmap, final Uri uri)
    {
        ImageView imageView = (ImageView) findViewById(R.id.large_image);
        imageView.setImageBitmap(bitmap);
        imageView.setVisibility(View.VISIBLE);
        Button shareButton = (Button) findViewById(R.id.image_action);
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                MobileAnalyticsHelper.recordEvent(MobileAnalyticsHelper.createEvent("deals_image_share_click"));
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.img_share_text)));
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        UdaanUtils.recordPageRenderEvent("deals_page_visit");
        FrameLayout mainContent = (FrameLayout) findViewById(R.id.home_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        View inflatedView = inflater.inflate(R.layout.activity_notification_details, null);
        mainContent.addView(inflatedView);
        // The list must be loaded before checkAndSetNotificationDetails, which searches it.
        udaanNotifications = StoreApp.getContext().getUdaanNotificationList();
        checkAndSetNotificationDetails();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        boolean mBoolean = super.onCreateOptionsMenu(menu);

        TextView headerText = (TextView) this.findViewById(R.id.header_text);

        if (headerText != null)
        {
            headerText.setText(R.string.header_deals_notification);
        }

        return mBoolean;
    }

    public void onTaskExecuted(TaskResult result)
    {
        LogUtils.i(TAG, String.format("onTaskExecuted %s %s", result.getOperation(), result.getStatusCode()));
        // Only image-stream results are handled. Any other operation is logged and ignored.
        if (result.getOperation() == ServiceOperation.GET_IMAGE_STREAM)
        {
            onTaskExecutedGetImageStream(result);
        }
    }
}
