package com.pelmelio.android.internal.virtuebible;

import android.os.Parcel;

/**
 * Callbacks used by the parcel creators to build objects and arrays.
 */
public interface ParcelableFactory {
    /**
     * Reads an object from the parcel; the loader may be null.
     */
    public Object readFromParcel(Parcel source, ClassLoader loader);

    /**
     * Creates an array of the given size.
     */
    public Object[] newArray(int size);
}
