/*
 * Provides reusable scratch arrays and insertion sorts that reorder a key array together with a
 * parallel array or list, so each value stays beside its key. Each sort touches only the first
 * count entries and moves each key left past the keys before it that it outranks. Equal keys keep
 * their order.
 */
package app.tree;

import java.util.List;

public class SortUtils {

    /**
     * Shared by all callers, so a call may return an array another caller still holds. Growing
     * allocates a zeroed array without copying the old contents, and the returned array may be
     * longer than needed.
     */
    private static int[] intBuffer = null;
    private static double[] doubleBuffer = null;

    public static int[] ensureIntCapacity(int needed) {
        if (intBuffer == null || intBuffer.length < needed) {
            intBuffer = new int[needed];
        }
        return intBuffer;
    }

    public static double[] ensureDoubleCapacity(int needed) {
        if (doubleBuffer == null || doubleBuffer.length < needed) {
            doubleBuffer = new double[needed];
        }
        return doubleBuffer;
    }


    
    /**
     * Sorts in descending order, shifting values with the same arraycopy as the keys. For keys 1,
     * 3, 2, the 3 moves to index 0 and the 2 then stops after it, giving 3, 2, 1.
     */
    public static void sortDoublesWithValues(int count, double[] keys, Object[] values) {
        int end = count;
        for (int i = 0; i < end - 1; i++) {
            int pos = i + 1;
            double v = keys[pos];
            int insIdx = pos;
            while ((insIdx > 0) && (v > keys[insIdx - 1]))
            {
                insIdx--;
            }
            if (insIdx < pos) {
                System.arraycopy(keys, insIdx, keys, insIdx + 1, pos - insIdx);
                keys[insIdx] = v;
                Object tia = values[pos];
                System.arraycopy(values, insIdx, values, insIdx + 1, pos - insIdx);
                values[insIdx] = tia;
            }
        }
    }

 
    /**
     * Sorts in ascending order. Removing the value at pos and inserting it at insIdx mirrors the
     * key shift, so values needs at least count entries and must support index-based remove and
     * add.
     */
    public static void sortIntsWithList(int count, int[] intKeys, List values) {
        int end = count;
        for (int i = 0; i < end - 1; i++) {
            int pos = i + 1;
            int t = intKeys[pos];
            int insIdx = pos;
            while ((insIdx > 0) && (t < intKeys[insIdx - 1]))
                insIdx--;
            if (insIdx < pos) {
                System.arraycopy(intKeys, insIdx, intKeys, insIdx + 1, pos - insIdx);
                intKeys[insIdx] = t;
                Object tia = values.remove(pos);
                values.add(insIdx, tia);
            }
        }
    }

 
    /**
     * Like sortIntsWithList but descending, since a key moves left while it is greater than the
     * key before it.
     */
    public static void sortIntsDescending(int count, int[] intKeys, List values) {
        int end = count;
        for (int i = 0; i < end - 1; i++) {
            int pos = i + 1;
            int t = intKeys[pos];
            int insIdx = pos;
            while ((insIdx > 0) && (t > intKeys[insIdx - 1]))
                insIdx--;
            if (insIdx < pos) {
                System.arraycopy(intKeys, insIdx, intKeys, insIdx + 1, pos - insIdx);
                intKeys[insIdx] = t;
                Object tia = values.remove(pos);
                values.add(insIdx, tia);
            }
        }
    }

 
    /**
     * Descending like sortDoublesWithValues, but the values are moved by list remove and add.
     */
    public static void sortDoublesWithList(int count, double[] keys, List values) {
        int end = count;
        for (int i = 0; i < end - 1; i++) {
            int pos = i + 1;
            double v = keys[pos];
            int insIdx = pos;
            while ((insIdx > 0) && (v > keys[insIdx - 1]))
            {
                insIdx--;
            }
            if (insIdx < pos) {
                System.arraycopy(keys, insIdx, keys, insIdx + 1, pos - insIdx);
                keys[insIdx] = v;
                Object tia = values.remove(pos);
                values.add(insIdx, tia);
            }
        }
    }
}
