package com.pelmelio.android.internal.virtuebible;

class ContainerUtils {
    static final int[] EMPTY_INTS = new int[0];
    static final long[] EMPTY_LONGS = new long[0];
    static final Object[] EMPTY_OBJECTS = new Object[0];

    /**
     * Returns an appropriate int array size for the given desired size.
     *
     * @param size How many array entries are desired
     * @return The ideal size of the array, in number of integers
     */
    public static int idealIntArraySize(int size) {
        // For example, 10 ints is 40 bytes, which rounds up to 52 bytes, so the result is 13.
        return idealByteSize(size * 4) / 4;
    }

    /**
     * Returns the index of value within the first size entries of the sorted
     * array, or the bitwise complement of its insertion point.
     */
    static int binarySearchInts(int[] array, int size, int value) {
        int lo = 0;
        int hi = size - 1;

        while (lo <= hi) {
            // The unsigned shift keeps the midpoint right even when lo + hi passes
            // Integer.MAX_VALUE.
            final int mid = (lo + hi) >>> 1;
            final int midVal = array[mid];

            if (midVal < value) {
                lo = mid + 1;
            } else if (midVal > value) {
                hi = mid - 1;
            } else {
                return mid;
            }
        }

        // When nothing matches, ~lo is negative and encodes the insertion point. Searching 5 in
        // {1, 3, 7} gives ~2 = -3, and an empty range gives -1.
        return ~lo;
    }

    public static boolean equalObjects(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    /**
     * Rounds the given byte count up to the next size of the form 2^n - 12,
     * with n from 4 to 31; larger counts are returned unchanged.
     *
     * @param size How many bytes are desired
     * @return The ideal size of the array, in number of bytes
     */
    public static int idealByteSize(int size) {
        final int minSize = 4;
        final int elementSize = 1;
        for (int i = minSize; i < 32; i++) {
            // 3 * minSize / elementSize is 12, so the candidates are 4, 20, 52, 116, and so on. A
            // size of 21 becomes 52.
            if (size <= (1 << i) - 3 * minSize / elementSize) {
                size = (1 << i) - 3 * minSize / elementSize;
                break;
            }
        }
        return size;
    }
}
