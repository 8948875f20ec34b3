package com.ixsatro.gameshow.tools;

import java.util.List;

public class ArrayUtils {

    /** True when every list given is null or empty. */
    public static boolean isEmpty(List<?>... lists) {
        for (List<?> list : lists) {
            if (list != null && !list.isEmpty())
                return false;
        }
        return true;
    }
}
