/*
 * Binds memorizer scripture rows to list item views. newView inflates the two-text, one-image row,
 * gives it a HighlightDrawable background and stores a MemorizerListViewHolder as its tag.
 * bindView then fills the holder's views from the ScriptureCursor's current row and recolors that
 * background.
 */
package com.pelmelio.android.internal.virtuebible;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmelio.android.virtuebiblefe.R;
import com.pelmelio.android.virtuebiblefe.ui.MemorizerListActivity;

import java.text.DateFormat;
import java.util.Date;

public class MemorizerListAdapter extends CursorAdapter
{
	final MemorizerListActivity activity;
	private final SpannableFormatter compactConverter = VerseConverters.getCompactConverter();

	public MemorizerListAdapter(final MemorizerListActivity activity, final Context context, final ScriptureCursor cursor)
	{
		super(context, cursor);
		this.activity = activity;
	}

	@Override
	public void bindView(final View view, final Context context, final Cursor cursor)
	{
		// The cast holds only while the adapter is given a ScriptureCursor, as its constructor
		// takes.
		ScriptureCursor scriptureCursor = (ScriptureCursor) cursor;
		MemorizerListViewHolder row = (MemorizerListViewHolder) view.getTag();
		// The delta is end minus start, so verses 16 to 18 give 16 with a delta of 2.
		row.titleView.setText(MarkerLocation.formatLocation(scriptureCursor.getBookId(),
				scriptureCursor.getChapter(), 0, scriptureCursor.getVerseStart(),
				scriptureCursor.getVerseEnd() - scriptureCursor.getVerseStart(),
				MemorizerListActivity.getDatabaseHelper(activity)));

		Date memorizationDate = scriptureCursor.getDateMemorized();
		if (memorizationDate != null)
		{
			row.dateView.setText(context.getString(R.string.format_memorizedOn,
					DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(memorizationDate)));
			row.dateView.setVisibility(View.VISIBLE);
			row.iconView.setImageResource(R.drawable.toolbar_memorized_green);
			row.iconView.setVisibility(View.VISIBLE);
		}
		else
		{
			// no memorized date
			row.dateView.setVisibility(View.GONE);
			// INVISIBLE keeps the icon's space, while GONE removes the date line's space.
			row.iconView.setVisibility(View.INVISIBLE);
		}

		HighlightDrawable hl = (HighlightDrawable) view.getBackground();
		// Rows alternate by cursor position: position 0 uses listRowEven and position 3 uses
		// listRowOdd; the cast above works because newView set a HighlightDrawable as each row's
		// background.
		int color = cursor.getPosition() % 2 == 0 ? R.color.listRowEven : R.color.listRowOdd;
		hl.setColor(context.getResources().getColor(color));
	}

	@Override
	public View newView(final Context context, final Cursor cursor, final ViewGroup parent)
	{
		LayoutInflater inflater = LayoutInflater.from(context);
		View row = inflater.inflate(R.layout.list_item_2txt1img, null);
		row.setBackgroundDrawable(new HighlightDrawable(0));
		row.setPadding(5, 5, 5, 5);
		MemorizerListViewHolder viewHolder = new MemorizerListViewHolder(this);
		viewHolder.titleView = (TextView) row.findViewById(R.id.text1);
		viewHolder.dateView = (TextView) row.findViewById(R.id.text2);
		viewHolder.iconView = (ImageView) row.findViewById(R.id.icon);
		row.setTag(viewHolder);
		return row;
	}

}
