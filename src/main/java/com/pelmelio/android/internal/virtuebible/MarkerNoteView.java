/*
 * Wraps the note editor of a marker entry, copying the notes text from an entry into the editor
 * with loadData and back into an entry with saveNote.
 */
package com.pelmelio.android.internal.virtuebible;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.pelmelio.android.common.view.NoteEditor;
import com.pelmelio.android.virtuebiblefe.R;
import com.pelmelio.android.virtuebiblefe.data.MarkerEntryData;

public class MarkerNoteView extends FrameLayout
{
	private static final boolean	debug	= AppConfig.isDebug();
	private NoteEditor noteEditor;

	public MarkerNoteView(Context context)
	{
		this(context, null);
	}

	public MarkerNoteView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public MarkerNoteView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initView();
	}

	private void initView()
	{
		LayoutInflater.from(getContext())
		.inflate(R.layout.markerentrytab_note, this);

		noteEditor = (NoteEditor) findViewById(R.id.editNotes);
	}

	public void saveNote(final MarkerEntryData note)
	{
		if (note != null)
		{
			Editable text = noteEditor.getText();
			// TextUtils.isEmpty is true only for null or zero length, so an empty editor stores
			// null while a single space is stored as " ".
			note.setNotes(TextUtils.isEmpty(text) ? null : text.toString());
		}
	}

	public void loadData(MarkerEntryData data, MarkerNotesManager markerStore, BibleReader bible)
	{
		if (debug)
		{
			Log.v("MarkerNoteView", "loadData()");
		}
		// A null entry leaves whatever text the editor already holds.
		if (data != null)
		{
			noteEditor.setText(data.getNotes());
		}
	}

}
