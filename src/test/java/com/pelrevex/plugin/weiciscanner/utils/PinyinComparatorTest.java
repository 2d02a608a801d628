/*
 * Sorts a mixed list with PinyinComparator and expects '#' first, letters in alphabetical order,
 * and '@' last.
 */
package com.pelrevex.plugin.weiciscanner.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class PinyinComparatorTest {

    @Test
    public void hashFirstAtLast() {
        List<String> letters = Arrays.asList("Z", "@", "B", "#", "A");
        letters.sort(new PinyinComparator());
        assertEquals(Arrays.asList("#", "A", "B", "Z", "@"), letters);
    }
}
