package com.pelmelio.android.internal.virtuebible;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

abstract class MapCollectionViews {

    MapEntrySet entrySetView;
    MapKeySet keySetView;
    MapValues valuesView;

    protected abstract int indexOfKey(Object key);

    protected abstract int indexOfValue(Object value);

    protected abstract Object getElement(int index, int offset);

    protected abstract Map getMap();

    protected abstract int getSize();

    protected abstract Object setValueAt(int index, Object value);

    protected abstract void putEntry(Object key, Object value);

    protected abstract void removeAt(int index);

    protected abstract void clearAll();

    public static boolean containsAllKeys(Map map, Collection keys) {
        for (Object k : keys) {
            if (!map.containsKey(k)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true only if at least one key was actually removed.
     */
    public static boolean removeAllKeys(Map map, Collection keys) {
        int size = map.size();
        for (Object k : keys) {
            map.remove(k);
        }
        return size != map.size();
    }

    public static boolean retainAllKeys(Map map, Collection keys) {
        int size = map.size();
        // Removal goes through the iterator, so the map is not changed behind the loop.
        Iterator<?> it = map.keySet().iterator();
        while (it.hasNext()) {
            if (!keys.contains(it.next())) {
                it.remove();
            }
        }
        return size != map.size();
    }

    /**
     * Copies one column of the entries into the given array, allocating a
     * larger array of the same component type if it is too small.
     * @param offset The column in the data array to fill in.
     */
    public Object[] toArrayInto(Object[] into, int offset) {
        final int size = getSize();

        Object[] result;
        // Follows the Collection.toArray(T[]) rule: a short array is replaced by a new one of the
        // same component type, and the caller's array is then left untouched.
        if (into.length < size) {
            result = (Object[]) Array.newInstance(into.getClass().getComponentType(), size);
        } else {
            result = into;
        }

        for (int i = 0; i < size; i++) {
            result[i] = getElement(i, offset);
        }
        // A longer array gets null right after the last element to mark the end. Slots beyond it
        // keep their old contents.
        if (result.length > size) {
            result[size] = null;
        }
        return result;
    }

    /**
     * Always allocates an exact-size Object[], even when empty.
     */
    public Object[] toArrayColumn(int offset) {
        final int size = getSize();
        Object[] result = new Object[size];
        for (int i = 0; i < size; i++) {
            result[i] = getElement(i, offset);
        }
        return result;
    }

    public static boolean equalsSet(Set set, Object object) {
        if (set == object) {
            return true;
        }
        if (object instanceof Set) {
            Set<?> s = (Set<?>) object;
            // containsAll may throw for elements the other set cannot hold or test. Such sets
            // count as not equal.
            try {
                return set.size() == s.size() && set.containsAll(s);
            } catch (NullPointerException ignored) {
                return false;
            } catch (ClassCastException ignored) {
                return false;
            }
        }
        return false;
    }

    /**
     * The view is created on first use and cached, so every call returns the same instance backed
     * by the map.
     */
    public Set getEntrySet() {
        if (entrySetView == null) {
            entrySetView = new MapEntrySet(this);
        }
        return entrySetView;
    }

    public Set getKeySet() {
        if (keySetView == null) {
            keySetView = new MapKeySet(this);
        }
        return keySetView;
    }

    public Collection getValues() {
        if (valuesView == null) {
            valuesView = new MapValues(this);
        }
        return valuesView;
    }

}
