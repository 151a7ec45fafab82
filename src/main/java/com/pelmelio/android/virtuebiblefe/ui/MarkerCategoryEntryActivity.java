/*
 * A form for creating or editing a marker category: title, description, whether it is highlighted,
 * and the highlight color. The intent action selects add mode with default values or edit mode,
 * which loads the row by id and cancels the activity if no row is found. Public static helpers let
 * outside classes read and set private state such as the highlight flag, the category id and the
 * store. The color picker reads the current color back from the swatch's PaintDrawable rather than
 * from highlightColor. The reader and store are opened in onCreate and closed in onDestroy.
 */
package com.pelmelio.android.virtuebiblefe.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmelio.android.internal.virtuebible.AppConfig;
import com.pelmelio.android.internal.virtuebible.BibleReader;
import com.pelmelio.android.internal.virtuebible.CancelClickListener;
import com.pelmelio.android.internal.virtuebible.ColorPickerDialog;
import com.pelmelio.android.internal.virtuebible.ColorSelectedListener;
import com.pelmelio.android.internal.virtuebible.MarkerCategoryCursor;
import com.pelmelio.android.internal.virtuebible.MarkerNotesManager;
import com.pelmelio.android.internal.virtuebible.OpenDialogClickListener;
import com.pelmelio.android.internal.virtuebible.ReaderFactory;
import com.pelmelio.android.internal.virtuebible.SaveClickListener;
import com.pelmelio.android.internal.virtuebible.ToggleChangeListener;
import com.pelmelio.android.virtuebiblefe.R;

public class MarkerCategoryEntryActivity extends Activity {
    private static final boolean debugLog = AppConfig.isDebug();
    private BibleReader repository;
    private MarkerNotesManager categoryStore;
    private long categoryId;
    private String title;
    private String description;
    private boolean highlighted;
    private int highlightColor;
    private ImageView colorView;

    public MarkerCategoryEntryActivity() {
        // -1 marks a category that has not been saved yet; add mode keeps it.
        categoryId = -1L;
    }

    private void setupView() {
        if (debugLog)
            Log.v("MarkerCategoryActivity", "setupView()");
        Intent intent = getIntent();
        String action = intent.getAction();
        // An action matching neither branch leaves the fields at Java defaults (false, 0, null)
        // before the setup calls below run.
        if ("com.pelmelio.android.virtuebiblefe.ADD".equals(action)) {
            highlighted = false;
            highlightColor = getResources().getColor(R.color.heavenlyBlue);
        } else if ("com.pelmelio.android.virtuebiblefe.EDIT".equals(action)) {
            // A missing extra also yields -1, which then normally finds no row and cancels.
            categoryId = intent.getLongExtra("com.pelmelio.android.virtuebiblefe.extra_category_id", -1L);
            MarkerCategoryCursor cursor = categoryStore.getCategoryCursor(categoryId);
            try {
                // The early return skips every setup call, and the finally block still closes the
                // cursor.
                if (cursor == null || !cursor.moveToFirst()) {
                    setResult(RESULT_CANCELED);
                    finish();
                    return;
                }
                title = cursor.getTitle();
                description = cursor.getDescription();
                highlighted = cursor.isHighlighted();
                highlightColor = cursor.getHighlightColor();
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        setupTitle();
        setupDescription();
        setupHighlight();
        setupButtons();
    }

    public static void refreshSampleColor(MarkerCategoryEntryActivity entry) {
        entry.updateSampleTextColor();
    }

    /**
     * Returns the value just stored, so callers can chain on it.
     */
    public static boolean setHighlightFor(MarkerCategoryEntryActivity entry, boolean flag) {
        entry.highlighted = flag;
        return entry.highlighted;
    }

    private void setupTitle() {
        if (debugLog)
            Log.v("MarkerCategoryActivity", "setupTitle()");
        String s = title;
        // An empty or null title leaves the field as the layout defines it; setupDescription
        // follows the same rule.
        if (!TextUtils.isEmpty(s)) {
            EditText editTitle = (EditText) findViewById(R.id.editTitle);
            editTitle.setText(s);
        }
    }

    public static boolean isHighlightFor(MarkerCategoryEntryActivity entry) {
        return entry.highlighted;
    }

    public static long getCategoryIdFor(MarkerCategoryEntryActivity entry) {
        return entry.categoryId;
    }

    private void setupDescription() {
        if (debugLog)
            Log.v("MarkerCategoryActivity", "setupDescription()");
        String sDesc = description;
        if (!TextUtils.isEmpty(sDesc)) {
            EditText editDesc = (EditText) findViewById(R.id.editDescription);
            editDesc.setText(sDesc);
        }
    }

    public static MarkerNotesManager getCategoryStoreFor(MarkerCategoryEntryActivity entry) {
        return entry.categoryStore;
    }

    private void setupHighlight() {
        if (debugLog)
            Log.v("MarkerCategoryActivity", "setupHighlight()");
        ImageView imgColor = (ImageView) findViewById(R.id.imgHlColor);
        // The swatch's PaintDrawable becomes the holder of the chosen color; updateSampleTextColor
        // and both dialog callbacks read it from there.
        imgColor.setBackgroundDrawable(new PaintDrawable(highlightColor));
        imgColor.setOnClickListener(new OpenDialogClickListener(this));
        colorView = imgColor;
        CheckBox chkHighlight = (CheckBox) findViewById(R.id.chkHighlight);
        // The checkbox state is set before the listener is attached, so this initial setChecked
        // does not trigger it; the sample is updated directly instead.
        chkHighlight.setChecked(highlighted);
        updateSampleTextColor();
        chkHighlight.setOnCheckedChangeListener(new ToggleChangeListener(this));
    }

    private void setupButtons() {
        ((Button) findViewById(R.id.btnCancel)).setOnClickListener(new CancelClickListener(this));
        ((Button) findViewById(R.id.btnSave)).setOnClickListener(new SaveClickListener(this));
    }

    /**
     * Takes the color from the swatch background and does nothing when that background is not a
     * PaintDrawable. A checked box paints the sample with that color; an unchecked box makes it
     * transparent.
     */
    private void updateSampleTextColor() {
        if (debugLog)
            Log.v("MarkerCategoryActivity", "setSampleTextHlColor()");
        ImageView imgHlColor = (ImageView) findViewById(R.id.imgHlColor);
        Drawable bgDrawable = imgHlColor.getBackground();
        if (bgDrawable != null && (bgDrawable instanceof PaintDrawable)) {
            PaintDrawable pDrawable = (PaintDrawable) bgDrawable;
            int color = pDrawable.getPaint().getColor();
            CheckBox chkHighlight = (CheckBox) findViewById(R.id.chkHighlight);
            TextView txtSample = (TextView) findViewById(R.id.txtSample);
            if (chkHighlight.isChecked())
                txtSample.setBackgroundColor(color);
            else
                txtSample.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        if (debugLog)
            Log.v("MarkerCategoryActivity", "onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_markercategoryentry);
        repository = ReaderFactory.createReader(this);
        categoryStore = new MarkerNotesManager(this);
        setupView();
    }

    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 1:
                // The picker starts at the swatch's current color.
                int color = ((PaintDrawable) colorView.getBackground()).getPaint().getColor();
                dialog = new ColorPickerDialog(this, new ColorSelectedListener(this), color);
                dialog.setTitle(R.string.title_pickColor);
                break;
        }
        return dialog;
    }

    protected void onDestroy() {
        if (debugLog)
            Log.v("MarkerCategoryActivity", "onDestroy()");
        super.onDestroy();
        // Both resources are closed and their fields nulled, so a repeated close never reaches
        // them.
        if (repository != null) {
            repository.close();
            repository = null;
        }
        if (categoryStore != null) {
            categoryStore.close();
            categoryStore = null;
        }
    }

    /**
     * onCreateDialog runs only once per id, so the picker is re-seeded here each time it is shown
     * again.
     */
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case 1:
                ColorPickerDialog colorDialog = (ColorPickerDialog) dialog;
                int color = ((PaintDrawable) colorView.getBackground()).getPaint().getColor();
                colorDialog.setColor(color);
                break;
        }
    }
}
