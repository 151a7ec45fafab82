/*
 * Keeps one process-wide, sorted list of reading markers. The list is created when the class loads
 * and is seeded with the last session's marker from the startup preferences. addMarker routes type
 * 0 to an equality lookup and type 1 to a lookup that keeps one marker per chapter, then re-sorts
 * the whole list, so indexes used with getMarker can change after each add.
 */
package com.pelmelio.android.internal.virtuebible;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class MarkerRegistry {
    private static final boolean debug = AppConfig.isDebug();

    private static final MarkerRegistry instance = new MarkerRegistry();

    public static MarkerRegistry getInstance() {
        return instance;
    }

    private final List markers;

    private MarkerRegistry() {
        this.markers = new ArrayList();
        MarkerLocation mark = Preferences.getStartupPrefs().getLastSessionMarker();
        if (mark != null)
            markers.add(mark);
    }

    private MarkerLocation findOrAddMarker(int book, int chapter, int verse) {
        final List markers = this.markers;
        // The probe is type 0; indexOf relies on MarkerLocation's equals to find a stored marker
        // for the same place, which is then reused and touched instead of being added twice.
        MarkerLocation marker = new MarkerLocation(book, chapter, 0, verse);
        int index;
        index = markers.indexOf(marker);
        if (index >= 0) {
            marker = (MarkerLocation) markers.get(index);
            marker.touch();
        } else {
            markers.add(marker);
        }
        return marker;
    }

    // Reuses the type 1 marker of the given chapter, moving it to the new verse.
    private MarkerLocation findOrAddMarkerOfType(int book, int chapter, int verse) {
        MarkerLocation marker = null;
        final List markers = this.markers;
        Iterator iterator = markers.iterator();
        // Scans for the first type 1 marker in the same book and chapter; if the scan ends without
        // a match, marker is reset to null.
        while (true) {
            if (iterator.hasNext()) {
                marker = (MarkerLocation) iterator.next();
                if (marker.getBook() == book && marker.getChapter() == chapter && marker.getType() == 1) {
                    break;
                }
                continue;
            }
            marker = null;
            break;
        }
        if (marker != null) {
            marker.setLocation(verse);
            marker.touch();
        } else {
            marker = new MarkerLocation(book, chapter, 1, verse);
            markers.add(marker);
        }
        return marker;
    }

    /**
     * Returns null instead of throwing when the index is outside the list.
     */
    public MarkerLocation getMarker(int index) {
        MarkerLocation marker = null;
        try {
            marker = (MarkerLocation) markers.get(index);
        } catch (IndexOutOfBoundsException ex) {

        }
        return marker;
    }

    public MarkerLocation addMarker(int book, int chapter, int type, int verse) {
        MarkerLocation marker = null;
        // Types other than 0 and 1 add nothing and return null, but the list is still sorted.
        switch (type) {
            case 0: {
                marker = findOrAddMarker(book, chapter, verse);
                break;
            }
            case 1: {
                marker = findOrAddMarkerOfType(book, chapter, verse);
                break;
            }
        }

        // Collections.sort uses MarkerLocation's natural ordering.
        Collections.sort(markers);

        return marker;
    }

    public int getMarkerCount() {
        return markers.size();
    }

    /**
     * Also drops the last-session marker that seeded the list.
     */
    public void clear() {
        markers.clear();
    }
}
