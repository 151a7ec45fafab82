/*
 * Parcelable.Creator that rebuilds MarkerCategoryData objects from a Parcel through its
 * constructor taking a Parcel and a null second argument, and supplies typed arrays of the
 * requested length.
 */
package com.pelmelio.android.internal.virtuebible;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelmelio.android.virtuebiblefe.data.MarkerCategoryData;

public final class MarkerCategoryDataCreator implements Parcelable.Creator {

    public MarkerCategoryData createCategory(Parcel parcel) {
        return new MarkerCategoryData(parcel, null);
    }

    public MarkerCategoryData[] createCategoryArray(int len) {
        return new MarkerCategoryData[len];
    }

    public Object createFromParcel(Parcel parcel) {
        return createCategory(parcel);
    }

    public Object[] newArray(int len) {
        return createCategoryArray(len);
    }

}
