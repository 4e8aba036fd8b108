package com.mellarix.vimory.PhotoSelectionAndEditing;

import java.util.Comparator;
import java.util.HashMap;

/**
 * Orders maps by the numeric value stored under key: ascending, or descending when order is
 * "dsc".
 */
public class MapComparator implements Comparator<HashMap<String, String>> {
    private final String key;
    private final String order;

    public MapComparator(String key, String order) {
        this.key = key;
        this.order = order;
    }

    @Override
    public int compare(HashMap<String, String> first, HashMap<String, String> second) {
        int result = Long.compare(Long.parseLong(first.get(key)), Long.parseLong(second.get(key)));
        return "dsc".equals(order) ? -result : result;
    }
}
