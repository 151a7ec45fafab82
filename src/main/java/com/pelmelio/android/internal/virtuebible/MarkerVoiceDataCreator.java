/*
 * Parcelable creator that rebuilds MarkerVoiceData from a parcel and allocates typed arrays for
 * the unparceling code.
 */
package com.pelmelio.android.internal.virtuebible;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelmelio.android.virtuebiblefe.data.MarkerVoiceData;

public final class MarkerVoiceDataCreator implements Parcelable.Creator<MarkerVoiceData>
{
    @Override
    public MarkerVoiceData createFromParcel(Parcel parcel)
    {
        // Uses the two-argument constructor with null as the second argument.
        return new MarkerVoiceData(parcel, null);
    }

    @Override
    public MarkerVoiceData[] newArray(int limit)
    {
        // Every element starts as null; the caller fills them.
        return new MarkerVoiceData[limit];
    }
}
