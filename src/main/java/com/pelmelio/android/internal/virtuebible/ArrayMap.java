package com.pelmelio.android.internal.virtuebible;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Array-backed {@link Map} whose entry, key and value views are created lazily.
 */
public class ArrayMap extends BaseArrayMap implements Map {

    MapCollectionViews mapCollections;

    /**
     * Built once and reused, so repeated view calls return the same live objects.
     */
    private MapCollectionViews getMapCollections() {
        if (mapCollections == null) {
            mapCollections = new ArrayMapCollections(this);
        }
        return mapCollections;
    }

    @Override
    public Set entrySet() {
        return getMapCollections().getEntrySet();
    }

    @Override
    public Set keySet() {
        return getMapCollections().getKeySet();
    }

    @Override
    public void putAll(Map map) {
        // Grows once for the worst case. Keys already present are overwritten, so the final count
        // can be below this sum.
        ensureCapacity(entryCount + map.size());
        Set set = map.entrySet();
        Iterator it = set.iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            put(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public Collection values() {
        return getMapCollections().getValues();
    }
}
