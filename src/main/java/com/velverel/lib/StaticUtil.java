package com.velverel.lib;

public class StaticUtil {

    /** The first index whose element equals o, else -1. */
    public static int indexOfObject(Object[] array, Object o) {
        for (int i = 0; i < array.length; i++) {
            if (array[i].equals(o)) {
                return i;
            }
        }
        return -1;
    }
}
