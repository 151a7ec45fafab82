package com.pelmelio.android.internal.virtuebible;

import java.util.Map;

class ArrayMapCollections extends MapCollectionViews {
    final ArrayMap owner;

    ArrayMapCollections(ArrayMap map) {
        owner = map;
    }

    @Override
    protected int getSize() {
        return owner.entryCount;
    }

    @Override
    protected Object getElement(int index, int offset) {
        // keys and values are interleaved in one array
        return owner.keyValues[(index << 1) + offset];
    }

    @Override
    protected int indexOfKey(Object key) {
        // A null key has no hashCode, so it takes a separate lookup.
        return key == null ? owner.findNullKeyIndex() : owner.findKeyIndex(key, key.hashCode());
    }

    @Override
    protected int indexOfValue(Object value) {
        return owner.findValueIndex(value);
    }

    @Override
    protected Map getMap() {
        return owner;
    }

    @Override
    protected void putEntry(Object key, Object value) {
        owner.put(key, value);
    }

    @Override
    protected void removeAt(int index) {
        owner.removeEntryAt(index);
    }

    @Override
    protected Object setValueAt(int index, Object value) {
        return owner.replaceValueAt(index, value);
    }

    @Override
    protected void clearAll() {
        owner.clear();
    }
}
