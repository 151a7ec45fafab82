/*
 * Parcelable record of a voice recording. It has only getters, so its fields are fixed at
 * construction. In the parcel it is written as id, note id, record time or -1, duration, and then
 * the Uri as a nested parcelable.
 */
package com.pelmelio.android.virtuebiblefe.data;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.pelmelio.android.internal.virtuebible.MarkerVoiceDataCreator;

import java.util.Date;

/**
 * The voice recording of a marker note: its row id, the note it belongs to, when it was recorded,
 * its duration in milliseconds and the Uri of the audio, which may be null.
 */
public class MarkerVoiceData implements Parcelable {
	public static final Parcelable.Creator CREATOR = new MarkerVoiceDataCreator();

	private long id;
	/**
	 * Id of the marker note this recording belongs to.
	 */
	private long markerNoteId;
	private Date recordDate;
	private long duration;
	private Uri uri;

	public MarkerVoiceData(long id, long markerNoteId, Date recordDate, long duration, Uri uri) {
		this.id = id;
		this.markerNoteId = markerNoteId;
		this.recordDate = recordDate;
		this.duration = duration;
		this.uri = uri;
	}

	// The second argument is not used; it only marks the constructor MarkerVoiceDataCreator calls.
	public MarkerVoiceData(Parcel in, Object unused) {
		this.id = in.readLong();
		this.markerNoteId = in.readLong();
		long time = in.readLong();
		// -1 restores a null date, mirroring writeToParcel.
		this.recordDate = time == -1 ? null : new Date(time);
		this.duration = in.readLong();
		// A Uri written as null by writeParcelable reads back as null.
		this.uri = in.readParcelable(Uri.class.getClassLoader());
	}

	public long getId() {
		return this.id;
	}

	public long getMarkerNoteId() {
		return this.markerNoteId;
	}

	public Date getRecordDate() {
		return this.recordDate;
	}

	public long getDuration() {
		return this.duration;
	}

	public Uri getUri() {
		return this.uri;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.id);
		dest.writeLong(this.markerNoteId);
		// A null date is written as -1.
		dest.writeLong(this.recordDate == null ? -1 : this.recordDate.getTime());
		dest.writeLong(this.duration);
		dest.writeParcelable(this.uri, flags);
	}
}
