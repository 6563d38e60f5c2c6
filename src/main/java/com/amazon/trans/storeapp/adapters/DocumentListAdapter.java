/*
 * Builds rows for a document-upload list that mixes category rows and document-type rows; each
 * item inflates its own row, which is then filled here. A category row gets a spinner whose entry
 * 0 is a prompt and whose later entries are the category's document choices, named through a
 * string map loaded once from a JSON asset. Picking a choice hides the type rows after the
 * category that have no uploads, unhides the chosen one and redraws the list. This relies on list
 * order: each category must be followed directly by its document-type rows in the same order as
 * its choices.
 */
package com.amazon.trans.storeapp.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.service.alexandria.model.DocumentCategoryListItem;
import com.amazon.trans.storeapp.service.alexandria.model.DocumentListItem;
import com.amazon.trans.storeapp.service.alexandria.model.DocumentType;
import com.amazon.trans.storeapp.service.alexandria.model.DocumentTypeListItem;
import com.amazon.trans.storeapp.util.JsonUtils;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.ResUtils;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list adapter providing the views for document category and document type items
 */
public class DocumentListAdapter extends BaseAdapter {
    /**
     * Read once in the static initializer; its values are string resource names.
     */
    private static final String DOCUMENT_STRINGS_FILE = "AdmiralDocumentsStrings.json";

    private static final String TAG = DocumentListAdapter.class.getSimpleName();

    private static final String RESOURCE_TYPE_STRING = "string";

    public static int CAPTURE_BUTTON_CONSTANT = 100;

    public static int BROWSE_BUTTON_CONSTANT = 200;

    /**
     * Shared by all instances; if the asset cannot be read or parsed, it stays unset and the error
     * is only logged.
     */
    private static JSONObject stringIdMap;

    /**
     * List that will hold values that are to be displayed in this ListView object
     */
    List<DocumentListItem> documentListItems;

    /**
     * The context that is currently displaying the list
     */
    private Context context;

    /**
     * Constructor that Sets context and list of document items to be shown
     */
    public DocumentListAdapter(Context context, List<DocumentListItem> documentListItems) {
        this.documentListItems = documentListItems;
        this.context = context;
    }

    private int getStringIdFromMap(String key) {
        // Two steps: key to resource name through the JSON map, then name to id through a lookup
        // of type "string".
        return ResUtils.getResId(RESOURCE_TYPE_STRING, JsonUtils.getString(stringIdMap, key));
    }

    static {
        try {
            stringIdMap = JsonUtils.getJsonObjectFromAsset(DOCUMENT_STRINGS_FILE);
        } catch (IOException | JSONException e) {
            LogUtils.e(TAG, "Error while converting AdmiralDocumentsStrings.json to string", e);
        }
    }

    /**
     * @return number of document items, 0 if there is no list
     */
    @Override
    public final int getCount() {
        // A null list counts as 0 rows, but getItem and getView index the list directly.
        return documentListItems != null ? documentListItems.size() : 0;
    }

    /**
     * returns the document item at a particular position
     */
    @Override
    public final DocumentListItem getItem(int position) {
        return documentListItems.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    /**
     * returns the view for a specific document item. A category gets a spinner to select the document type, a
     * document type shows its title and number of uploaded files, or an empty view if it is hidden
     */
    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {

        final DocumentListItem item = documentListItems.get(position);
        // convertView is not passed on, so each bind builds a fresh row from the item.
        View rootView = item.getView(context, parent, position);

        if (item instanceof DocumentCategoryListItem) {
            final DocumentCategoryListItem categoryItem = (DocumentCategoryListItem) item;

            TextView documentCategory = (TextView) rootView.findViewById(R.id.page_document_category_instruction);
            documentCategory.setText(ResUtils.getString(categoryItem.getInstructionMessageStringId()));

            final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.spinner_row);
            // Entry 0 is the prompt, made from the default message, a space and the prefix.
            // Choices start at index 1, so spinner index n matches the n-th row after the
            // category.
            adapter.add(ResUtils.getString(categoryItem.getDefaultMessageStringId()) + " "
                    + ResUtils.getString(categoryItem.getPrefixStringId()));
            for (DocumentType type : categoryItem.getAvailableDocumentChoices()) {
                adapter.add(ResUtils.getString(getStringIdFromMap(type.getValue())));
            }

            Spinner documentSelector = (Spinner) rootView.findViewById(R.id.document_selector);
            documentSelector.setAdapter(adapter);
            // The rebuilt row shows the choice made before notifyDataSetChanged.
            documentSelector.setSelection(categoryItem.getIndexDocumentSelected());
            // A new listener with its own count is set on every bind, so each rebuilt row ignores
            // its first callback again.
            documentSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                // the first call comes from the initial selection and is ignored
                int count = 0;

                @Override
                public void onItemSelected(AdapterView<?> arg0, View view, int childPosition, long arg3) {
                    if (count > 0) {
                        // Walks one row per choice after the category; for example, a category at
                        // position 3 with 2 choices checks rows 4 and 5. These rows must be
                        // DocumentTypeListItem or the cast throws.
                        int numberOfHiddenViewIndexesToFetch = categoryItem.getAvailableDocumentChoices().size();
                        for (int index = position + 1; index <= position + numberOfHiddenViewIndexesToFetch; index++) {
                            DocumentTypeListItem documentTypeListItem = (DocumentTypeListItem) documentListItems
                                    .get(index);
                            // Rows that have uploads or are already hidden are left as they are.
                            if (documentTypeListItem.getNumberOfFilesUploaded() == 0
                                    && !documentTypeListItem.isHidden()) {
                                documentTypeListItem.setIsHidden(true);
                            }
                        }
                        // Index 0 is the prompt: choosing it hides rows but stores no selection
                        // and does not redraw.
                        if (childPosition != 0) {
                            categoryItem.setIndexDocumentSelected(childPosition);
                            DocumentTypeListItem selectedDocumentItem = (DocumentTypeListItem) documentListItems
                                    .get(position + childPosition);
                            selectedDocumentItem.setIsHidden(false);
                            notifyDataSetChanged();
                        }
                    }
                    count++;
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
        } else {
            DocumentTypeListItem documentTypeListItem = (DocumentTypeListItem) item;

            ((TextView) rootView.findViewById(R.id.document_upload_title)).setText(ResUtils
                    .getString(documentTypeListItem.getTextStringId()));
            ((TextView) rootView.findViewById(R.id.document_upload_no_of_files_uploaded)).setText(context
                    .getResources().getQuantityString(R.plurals.document_upload_files_uploaded,
                            documentTypeListItem.getNumberOfFilesUploaded(),
                            documentTypeListItem.getNumberOfFilesUploaded()));
            // The uploaded icon is only switched on here, never switched off.
            if (documentTypeListItem.getNumberOfFilesUploaded() > 0) {
                rootView.findViewById(R.id.document_uploaded_icon).setVisibility(View.VISIBLE);
            }
            boolean isVisible = documentTypeListItem.isCategorySpecificToDocument();
            isVisible = documentTypeListItem.getNumberOfFilesUploaded() > 0 ? true : isVisible;
            // A non-hidden row always shows; a hidden row still shows if it is specific to its
            // category or has any uploads. For example, a row that is hidden, has no uploads and
            // is not category-specific is replaced.
            if (!(documentTypeListItem.isHidden() ? isVisible : true)) {
                // A bare View with no content stands in for the hidden row.
                rootView = new View(context);
            }
        }

        return rootView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row is disabled for list selection, so interaction goes through the spinner in
        // each row.
        return false;
    }

    public final void updateData(List<DocumentListItem> filteredList) {
        // Replaces the reference only; the caller must call notifyDataSetChanged to redraw.
        this.documentListItems = filteredList;
    }

}
