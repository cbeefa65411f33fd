/*
 * Sorts a double array ascending in place by insertion sort, finding each insertion point with
 * binary search.
 */
package com.mireren.gwt.utils;

/**
 * 二分插入排序
 */
public class BifurcationUtil {

    /**
     * 原地升序排序
     */
    public static void sortDouble(double[] a) {
        for (int i = 1; i < a.length; i++) {
            double value = a[i];
            int low = 0;
            int high = i - 1;
            while (low <= high) {
                int mid = (low + high) >>> 1;
                // Equal values move low past them, so a new value lands after its equals and their
                // order is kept. E.g. inserting 2 into [1,2,3] lands at index 2.
                if (value < a[mid]) {
                    high = mid - 1;
                } else {
                    low = mid + 1;
                }
            }
            // Shifts a[low..i-1] one slot right to open a[low] for the value.
            System.arraycopy(a, low, a, low + 1, i - low);
            a[low] = value;
        }
    }
}
