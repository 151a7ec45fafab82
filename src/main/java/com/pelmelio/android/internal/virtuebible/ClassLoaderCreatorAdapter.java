/*
 * Adapts a ParcelableFactory to Parcelable.ClassLoaderCreator, forwarding both parcel reads and
 * array creation to the factory unchanged.
 */
package com.pelmelio.android.internal.virtuebible;

import android.os.Parcel;
import android.os.Parcelable;

class ClassLoaderCreatorAdapter implements Parcelable.ClassLoaderCreator {
    private final ParcelableFactory factory;

    public ClassLoaderCreatorAdapter(ParcelableFactory f) {
        factory = f;
    }

    @Override
    public Object createFromParcel(Parcel source, ClassLoader loader) {
        return factory.readFromParcel(source, loader);
    }

    @Override
    public Object[] newArray(int size) {
        return factory.newArray(size);
    }

    /**
     * With no loader supplied, null is passed on, which ParcelableFactory allows for its loader
     * argument.
     */
    @Override
    public Object createFromParcel(Parcel source) {
        return factory.readFromParcel(source, null);
    }

}
