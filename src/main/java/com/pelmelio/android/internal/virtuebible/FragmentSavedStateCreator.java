package com.pelmelio.android.internal.virtuebible;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

/**
 * Rebuilds a Fragment.SavedState from a parcel, passing null as the class loader.
 */
public final class FragmentSavedStateCreator implements Parcelable.Creator<Fragment.SavedState>
{
    @Override
    public Fragment.SavedState createFromParcel(Parcel parcel)
    {
        return new Fragment.SavedState(parcel, null);
    }

    @Override
    public Fragment.SavedState[] newArray(int limit)
    {
        return new Fragment.SavedState[limit];
    }
}
