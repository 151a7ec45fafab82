package com.pelmelio.android.internal.virtuebible;

import android.os.Build;
import android.os.Parcelable;

public class CreatorFactory {

    public static Parcelable.Creator createCreator(ParcelableFactory parcelableFactory) {
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            return ClassLoaderCreatorFactory.createClassLoaderCreator(parcelableFactory);
        }
        // Below API 13 the returned creator hands the factory a null class loader.
        return new WrappedCreator(parcelableFactory);
    }
}
