/*
 * Builds a Parcel creator that hands the reading class loader through to the factory.
 */
package com.pelmelio.android.internal.virtuebible;

import android.os.Parcelable;

class ClassLoaderCreatorFactory {
    static Parcelable.Creator createClassLoaderCreator(ParcelableFactory parcelableFactory) {
        return new ClassLoaderCreatorAdapter(parcelableFactory);
    }
}
