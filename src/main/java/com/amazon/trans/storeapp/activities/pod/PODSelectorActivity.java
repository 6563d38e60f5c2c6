/*
 * Collects ID photos with the camera and then hands off to the COD signature screen. Each photo is
 * taken into a temp file and passed to CODPaymentDetails.saveIDsforPackages. It is then shown as a
 * thumbnail row whose tag keys capturedIDs to the string that call returns; rows later use that
 * string as a file path for viewing and deleting. Done copies the temp ID directory into the ID
 * directory, clears the rows and starts CODSignatureActivity; a RESULT_OK from it finishes this
 * screen with RESULT_OK. The rows, the counter and the temp file path survive recreation through
 * the saved instance state.
 */
package com.amazon.trans.storeapp.activities.pod;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.trans.storeapp.activities.DrawerActionActivity;
import com.amazon.trans.storeapp.activities.pickup.checkout.CODSignatureActivity;
import com.amazon.trans.storeapp.cod.CODPaymentDetails;
import com.amazon.trans.storeapp.constants.PaymentMethod;
import com.amazon.trans.storeapp.constants.RequestCode;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.util.CacheManager;
import com.amazon.trans.storeapp.util.EncryptionUtil;
import com.amazon.trans.storeapp.util.FileUtil;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazon.trans.storeapp.util.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class PODSelectorActivity extends DrawerActionActivity {

    final String TAG = getClass().getSimpleName();
    /**
     * Maps each row tag to its saved ID path; Done is enabled exactly when this map is non-empty.
     */
    Map<Integer, String> capturedIDs;
    /**
     * The camera writes into this file; its path is kept across recreation so that a result
     * arriving after a restart still finds it.
     */
    File tempfile;
    /**
     * Next row key, only ever incremented, so keys stay unique after deletions: adding three rows
     * gives keys 0, 1 and 2 with the counter at 3; deleting key 1 leaves {0, 2}, and the next row
     * gets 3.
     */
    private int layoutRowPosition = 0;
    private FloatingActionButton addIdButton;
    private Button doneBtn;
    private PaymentMethod paymentMethod;
    LinearLayout podLayout;
    private View.OnClickListener idOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            /*----------------------- Capture an ID photo into a temp file via the camera app -----------------------*/
            File baseDirectory = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            tempfile = new File(baseDirectory, "tempimg.jpg");
            try {
                // The file is recreated each time, so the camera always writes into a fresh, empty
                // file.
                if (!tempfile.exists()) {
                    tempfile.createNewFile();
                } else {
                    tempfile.delete();
                    tempfile.createNewFile();
                }
            } catch (IOException e) {
                // A failure here is only logged; the camera is still launched with the same file.
                LogUtils.e(TAG, e.getMessage());
            }

            // The authority must match a FileProvider declared for the app, or getUriForFile
            // throws.
            Uri imageUri = FileProvider.getUriForFile(PODSelectorActivity.this, "com.amazon.trans.storeapp.fileprovider", tempfile);
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // If no camera app can handle the intent, nothing happens and no feedback is shown.
            if (takePictureIntent.resolveActivity(getPackageManager()) != null)
                startActivityForResult(takePictureIntent, RequestCode.REQUEST_IMAGE_CAPTURE);
        }
    };
    private View.OnClickListener doneOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            try {
                // The rows and the map are cleared only after both the copy and the delete
                // succeed; on an IOException they stay, and the signature screen is not opened.
                FileUtil.copyDirContentsToNewDir(CacheManager.getTempIdDir(PODSelectorActivity.this),
                        CacheManager.getIDDirectory(PODSelectorActivity.this));
                FileUtil.deleteContentsRecursively(CacheManager.getTempIdDir(PODSelectorActivity.this));
                podLayout.removeAllViewsInLayout();
                capturedIDs.clear();
                setButtonStatus();
            } catch (IOException e) {
                LogUtils.e(TAG, "Error while copying captured IDs to upload folder", e);
                ToastUtils.showCustomToast(ResUtils.getString(R.string.id_not_captured),
                        Toast.LENGTH_LONG);
                return;
            }

            // Runs only when the copy succeeded.
            startSignatureActivityForResult();
        }
    };
    private View.OnClickListener rowOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag set in addRowsToLayout is the map key, so the row's saved path is looked up
            // here and shown by ViewImageActivity.
            String path = capturedIDs.get(v.getTag());
            Intent intent = new Intent(PODSelectorActivity.this, ViewImageActivity.class);
            intent.putExtra("path", path);
            startActivity(intent);
        }
    };
    private View.OnLongClickListener rowLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {

            displayDeleteAlert(v);
            // Consume the long click so the row's click handler does not also open the image
            return true;
        }
    };

    private void addRowsToLayout(String idType, Drawable image, String returnBytes) {
        View idRow = LayoutInflater.from(this).inflate(R.layout.added_pod_row, null);
        ImageView imageView = (ImageView) idRow.findViewById(R.id.podThumbnail);
        TextView type = (TextView) idRow.findViewById(R.id.podType);
        type.setText(idType);
        imageView.setImageDrawable(image);
        // Inserting at index 0 puts the newest row at the top of the list.
        podLayout.addView(idRow, 0);
        // The tag and the map key must be the same value so that the click, long-click and delete
        // handlers can find this row's path.
        idRow.setTag(layoutRowPosition);
        capturedIDs.put(layoutRowPosition, returnBytes);
        layoutRowPosition++;
        idRow.setOnClickListener(rowOnClickListener);
        idRow.setOnLongClickListener(rowLongClickListener);
    }

    final void displayDeleteAlert(final View view) {
        final DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                podLayout.removeView(view);
                // The file is deleted before the map entry is removed, because the path comes from
                // that entry.
                CacheManager.deleteFile(capturedIDs.get(view.getTag()));
                capturedIDs.remove(view.getTag());
                // Deleting the last row disables Done again.
                setButtonStatus();
            }
        };


        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Cancel has no listener, so it just dismisses the dialog and keeps the row.
        builder.setMessage(getString(R.string.delete_item_dialog)).setPositiveButton(getString(R.string.common_button_ok),
                dialogClickListener)
                .setNegativeButton(getString(R.string.button_cancel), null).create().show();
    }


    final void setButtonStatus() {
        if (capturedIDs.isEmpty()) {
            doneBtn.setEnabled(false);
        } else {
            doneBtn.setEnabled(true);
        }
    }

    final void startSignatureActivityForResult() {
        final Intent intent = new Intent(this, CODSignatureActivity.class);
        // The payment method from this screen's own intent is passed on so that the signature
        // screen can pick its amount text.
        intent.putExtra("paymentMethod", paymentMethod.getCode());
        startActivityForResult(intent, RequestCode.REQUEST_SIGNATURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case RequestCode.REQUEST_SIGNATURE:
                // Any other signature result leaves this screen open, now with no rows.
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            case RequestCode.REQUEST_IMAGE_CAPTURE:
                if (resultCode == RESULT_OK) {
                    try {
                        // tempfile is null only if no capture was started in this instance and
                        // none was restored.
                        if (tempfile != null) {
                            byte[] result = FileUtil.readBytesFromFile(tempfile.getAbsolutePath());

                            String returnBytes = CODPaymentDetails.saveIDsforPackages(PODSelectorActivity.this,
                                    result);
                            // A null return means the ID was not stored, so no row is added and
                            // the user is told.
                            if (returnBytes != null) {
                                // The thumbnail is decoded from the temp file, so this must happen
                                // before the delete below.
                                Bitmap bitmapresult = BitmapFactory.decodeFile(tempfile
                                        .getAbsolutePath());
                                tempfile.delete();
                                /* Add a row for the captured ID */
                                Drawable drawable = new BitmapDrawable(getResources(), bitmapresult);
                                addRowsToLayout("ID", drawable, returnBytes);
                            } else {
                                ToastUtils.showCustomToast(ResUtils.getString(R.string.id_not_captured),
                                        Toast.LENGTH_LONG);
                            }
                        } else {
                            ToastUtils.showCustomToast(ResUtils.getString(R.string.id_not_captured),
                                    Toast.LENGTH_LONG);
                        }
                    } catch (IOException ioe) {
                        LogUtils.e(TAG, "Could not write ID to file", ioe);
                        ToastUtils.showCustomToast(ResUtils.getString(R.string.id_not_captured),
                                Toast.LENGTH_LONG);
                    }
                    // Runs after every successful camera return, whether or not a row was added; a
                    // cancelled capture skips it.
                    setButtonStatus();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final FrameLayout mContainerFrame = (FrameLayout) findViewById(R.id.home_container);
        final View view = LayoutInflater.from(this).inflate(R.layout.activity_pod_selector, null);
        mContainerFrame.addView(view);
        addIdButton = (FloatingActionButton) view.findViewById(R.id.fab);
        doneBtn = (Button) view.findViewById(R.id.doneBtn);
        podLayout = (LinearLayout) view.findViewById(R.id.rowsLL);
        // The map and podLayout must exist before restoreState, because rebuilding the rows writes
        // into both.
        capturedIDs = new HashMap<Integer, String>();
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
        // Called after restoring so that Done matches the rebuilt rows; on a fresh start it is
        // disabled.
        setButtonStatus();

        addIdButton.setOnClickListener(idOnClickListener);
        doneBtn.setOnClickListener(doneOnClickListener);

        final Intent intent = getIntent();
        paymentMethod = PaymentMethod.getPaymentMethod(intent.getStringExtra("paymentMethod"));

    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        if (tempfile != null) {
            outState.putString("tempfile", tempfile.getAbsolutePath());
        }
        // A HashMap copy is stored because the Bundle needs a Serializable value.
        outState.putSerializable("capturedIDs", new HashMap<Integer, String>(capturedIDs));
        outState.putInt("layoutRowPosition", layoutRowPosition);
    }

    @SuppressWarnings("unchecked")
    private void restoreState(final Bundle state) {
        final String tempPath = state.getString("tempfile");
        if (tempPath != null) {
            tempfile = new File(tempPath);
        }
        final Map<Integer, String> saved = (Map<Integer, String>) state.getSerializable("capturedIDs");
        if (saved != null) {
            // A TreeMap walks the keys in ascending order; since each row is inserted at the top,
            // rebuilding oldest first restores the original top-to-bottom order.
            for (Map.Entry<Integer, String> entry : new TreeMap<Integer, String>(saved).entrySet()) {
                // Setting the counter to the saved key makes addRowsToLayout reuse that key as the
                // tag and then step past it: saved keys {0, 2} give rows tagged 0 and 2 and leave
                // the counter at 3.
                layoutRowPosition = entry.getKey();
                // The kept ID is encrypted, so its thumbnail is decoded from the decrypted bytes.
                Bitmap thumbnail = null;
                try {
                    final byte[] image = EncryptionUtil.decryptData(FileUtil.readBytesFromFile(entry.getValue()));
                    thumbnail = BitmapFactory.decodeByteArray(image, 0, image.length);
                } catch (IOException ioe) {
                    LogUtils.e(TAG, "Error while reading file", ioe);
                }
                addRowsToLayout("ID", new BitmapDrawable(getResources(), thumbnail), entry.getValue());
            }
        }
        // The saved counter wins over the loop's value; the loop's value is only the fallback when
        // no counter was saved.
        layoutRowPosition = state.getInt("layoutRowPosition", layoutRowPosition);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final boolean result = super.onCreateOptionsMenu(menu);
        final TextView headerText = (TextView) findViewById(R.id.header_text);
        if (headerText != null) {
            headerText.setText(ResUtils.getString(R.string.pod_activity_header));
        }
        return result;
    }
}
