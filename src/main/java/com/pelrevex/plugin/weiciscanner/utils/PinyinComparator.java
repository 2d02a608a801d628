package com.pelrevex.plugin.weiciscanner.utils;

import java.util.Comparator;

public class PinyinComparator implements Comparator<String> {

    @Override
    public int compare(String o1, String o2) {
        // "#" sorts before and "@" after all other entries; equal entries compare as equal
        if (o1.equals(o2)) {
            return 0;
        } else if (o1.equals("@") || o2.equals("#")) {
            return 1;
        } else if (o1.equals("#") || o2.equals("@")) {
            return -1;
        } else {
            // Other strings compare by UTF-16 code units, not by pinyin.
            return o1.compareTo(o2);
        }
    }
}
