/*
 * Shows the voice recording attached to a marker entry and lets the user play, record or clear it.
 * loadData stores the entry, its voice data and the notes store, then updateUi sets the buttons
 * and labels from that state. These package fields are also read and changed by the play, record
 * and clear listeners. A recording is made by another activity started from startRecorder; its
 * result must reach processRequestResult, which builds new voice data from the returned media Uri,
 * and saveVoice copies the current voice data into an entry.
 */
package com.pelmelio.android.internal.virtuebible;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelmelio.android.virtuebiblefe.R;
import com.pelmelio.android.virtuebiblefe.data.MarkerEntryData;
import com.pelmelio.android.virtuebiblefe.data.MarkerVoiceData;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class MarkerVoiceView extends ScrollView
{
	static final boolean debug = AppConfig.isDebug();
	MarkerVoiceData voice;

	MarkerEntryData entry;

	private TextView recordDateView;
	private TextView durationView;
	private TextView messageView;
	private Button playButton;
	private Button recordButton;
	private Button clearButton;

	MarkerNotesManager markerStore;
	BibleReader textFormatter;

	public MarkerVoiceView(Context context)
	{
		this(context, null);
	}

	public MarkerVoiceView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public MarkerVoiceView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * Package-visible so VoiceClearConfirmListener can locate the audio file it deletes.
	 */
	File getFileFromUri(final Uri uri)
	{
		if (debug)
		{
			DebugLog.logCall("MarkerVoiceView", "getFileFromUri", "uri",
					new Object[] {uri});
		}

		// we look up the filename from the Uri; without a media row there is no file (null).
		String filename = getFilenameFromUri(uri);
		return filename == null ? null : new File(filename);
	}

	private String getFilenameFromUri(final Uri uri)
	{
		String result = null;
		if (debug)
		{
			DebugLog.logCall("MarkerVoiceView", "getFilenameFromUri", "uri", new Object[] {uri});
		}

		String[] proj = {android.provider.MediaStore.Audio.Media.DATA};
		// managedQuery needs an Activity, so this view must live in one; the cast fails otherwise.
		@SuppressWarnings("deprecation")
		Cursor cursor = ((Activity) getContext()).managedQuery(uri, proj, null,
				null, null);
		int count = cursor.getCount();
		// With no rows the result stays null; otherwise the file path is read from the DATA column
		// of the first row.
		if (count != 0)
		{
			cursor.moveToFirst();
			int column_index = cursor
					.getColumnIndexOrThrow(android.provider.MediaStore.Audio.Media.DATA);
			result = cursor.getString(column_index);
		}
		return result;
	}

	private void initView()
	{
		LayoutInflater.from(getContext()).inflate(
				R.layout.markerentrytab_voice, this);

		recordDateView = (TextView) findViewById(R.id.txtRecordDate);
		durationView = (TextView) findViewById(R.id.txtDuration);
		messageView = (TextView) findViewById(R.id.txtMessage);

		initButtons();

		this.setScrollBarStyle(SCROLLBARS_OUTSIDE_OVERLAY);
		this.setVerticalScrollBarEnabled(true);
	}

	private void initButtons()
	{
		playButton = (Button) findViewById(R.id.btnPlay);
		playButton.setOnClickListener(new VoicePlayClickListener(this));

		recordButton = (Button) findViewById(R.id.btnRecord);

		recordButton.setOnClickListener(new VoiceRecordClickListener(this));

		clearButton = (Button) findViewById(R.id.btnClear);
		clearButton.setOnClickListener(new VoiceClearClickListener(this));
	}

	private void setErrorMessage(final String error)
	{
		if (debug)
		{
			DebugLog.logCall("MarkerVoiceView", "setErrorMessage", "error", new Object[] {error});
		}
		if (TextUtils.isEmpty(error))
		{
			messageView.setVisibility(View.GONE);
		}
		else
		{
			messageView.setText(error);
			messageView.setVisibility(View.VISIBLE);
		}
	}

	public void updateUi()
	{
		if (debug)
		{
			Log.v("MarkerVoiceView", "updateUi()");
		}
		MarkerVoiceData data = this.voice;
		boolean hasVoice = data != null;
		// Play is enabled for any voice data here and narrowed below to whether the file still
		// exists; Record and Clear are shown one at a time, so a new voice can only be recorded
		// after the old one is cleared.
		playButton.setEnabled(hasVoice);
		recordButton.setVisibility(hasVoice ? View.GONE : View.VISIBLE);
		clearButton.setVisibility(hasVoice ? View.VISIBLE : View.GONE);

		if (hasVoice)
		{

			Log.v("MarkerVoiceView", "hasVoice=" + hasVoice);
			recordDateView.setText(TimeFormatter.formatDateTime(data.getRecordDate()));
			durationView.setText(TimeFormatter.formatDuration(data.getDuration()));
			Log.v("MarkerVoiceView", "voice.getDuration()=" + data.getDuration());
			File audioFile = getFileFromUri(data.getUri());
			boolean fileExists = audioFile != null && audioFile.exists();
			playButton.setEnabled(fileExists);
			if (!fileExists)
			{
				setErrorMessage(getContext().getString(
						R.string.text_errorMissingFile));
			}
		}
		else
		{
			Log.v("MarkerVoiceView", "NOT hasVoice=" + !hasVoice);
			recordDateView.setText(R.string.text_noRecording);
			durationView.setText(TimeFormatter.formatDuration(0L));
		}
	}

	public void processRequestResult(int requestCode, int resultCode, Intent data)
	{
		if (debug)
		{
			Log.v("MarkerVoiceView", "processRequestResult()");
		}
		// 3000 is the request code VoiceRecordClickListener passes to startRecorder, so results of
		// other requests are ignored here.
		if (resultCode == Activity.RESULT_OK
				&& requestCode == 3000
				&& data != null
				&& data.getData() != null)
		{
			Uri uri = data.getData();
			File newVoiceFile = getFileFromUri(uri);
			if (newVoiceFile != null && newVoiceFile.exists())
			{
				// The file's modification time serves as the recording date.
				Date recordedOn = new Date(newVoiceFile.lastModified());

				MediaPlayer audioPlayer = new MediaPlayer();
				long duration;
				try
				{
					audioPlayer.setDataSource(getContext(), uri);
					// prepare loads the file so getDuration can report its length; an unreadable
					// file gives a duration of 0 rather than failing.
					audioPlayer.prepare();
					duration = audioPlayer.getDuration();
				}
				catch (IOException exception)
				{
					if (debug)
					{
						exception.printStackTrace();
					}
					duration = 0;
				}
				finally
				{
					if (audioPlayer != null)
					{
						audioPlayer.stop();
						audioPlayer.release();
					}
				}
				// Without an entry the new recording is dropped and the UI is left as it was;
				// otherwise the voice data is built with an id of -1 and the entry's id.
				if (entry != null)
				{
					voice = new MarkerVoiceData(-1L, entry.getId(),
							recordedOn, duration, uri);
					updateUi();
				}
			}
		}
	}

	/**
	 * Starts the activity to record voice and saves the current voice data.
	 */
	public void startRecorder(final Intent intent, final int requestCode)
	{
		if (entry != null)
		{
			// Storing the current voice in the entry first keeps it with the entry while the
			// recorder activity is in front.
			entry.setVoiceData(voice);
		}
		((Activity) getContext()).startActivityForResult(intent, requestCode);
	}

	public void saveVoice(MarkerEntryData voiceNote)
	{
		if (voiceNote != null)
		{
			// voice is null after a clear, which then sets the entry's voice data to null.
			voiceNote.setVoiceData(voice);
		}
	}

	public void loadData(MarkerEntryData data, MarkerNotesManager store, BibleReader bible)
	{
		if (debug)
		{
			Log.v("MarkerVoiceView", "loadData()");
		}
		// Clears any earlier error first, because updateUi only ever sets it, for a missing file.
		setErrorMessage(null);
		markerStore = store;
		entry = data;
		// A null entry gives no voice, so updateUi shows the empty state.
		voice = data != null ? data.getVoiceData() : null;
		textFormatter = bible;
		updateUi();
	}
}
