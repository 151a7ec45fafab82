/*
 * Parcelable creator for MarkerEntryData: createFromParcel delegates to readEntry, which builds an
 * entry from the parcel with a null second argument, and newArray returns a MarkerEntryData array
 * of the requested size.
 */
package com.pelmelio.android.internal.virtuebible;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelmelio.android.virtuebiblefe.data.MarkerEntryData;

public final class MarkerEntryDataCreator implements Parcelable.Creator {
   public MarkerEntryDataCreator() {
   }

   public MarkerEntryData readEntry(Parcel source) {
      return new MarkerEntryData(source, null);
   }

   public MarkerEntryData[] createEntryArray(int size) {
      return new MarkerEntryData[size];
   }

   @Override
   public Object createFromParcel(Parcel source) {
      return this.readEntry(source);
   }

   @Override
   public Object[] newArray(int size) {
      return this.createEntryArray(size);
   }
}
