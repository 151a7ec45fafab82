/*
 * Parcel creator that forwards reads and array creation to a ParcelableFactory, passing a null
 * class loader on every read since the plain Creator interface supplies none.
 */
package com.pelmelio.android.internal.virtuebible;

import android.os.Parcel;
import android.os.Parcelable;

class WrappedCreator implements Parcelable.Creator {
    final ParcelableFactory factory;

    public WrappedCreator(ParcelableFactory f) {
        factory = f;
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return factory.readFromParcel(source, null);
    }

    @Override
    public Object[] newArray(int size) {
        return factory.newArray(size);
    }

}
