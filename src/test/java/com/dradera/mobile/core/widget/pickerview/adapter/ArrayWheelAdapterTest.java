/*
 * Plain JUnit test of ArrayWheelAdapter. Without an override, getItem and indexOf work on the
 * list's own values. With getPickerViewText overridden, both work on the text shown for each
 * value.
 */
package com.dradera.mobile.core.widget.pickerview.adapter;

import org.junit.Test;

import java.util.*;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

public class ArrayWheelAdapterTest {
    @Test
    public void itemsAndTheirPickerTexts() {
        ArrayList<Integer> years = new ArrayList<>(asList(2020, 2021, 2022));
        ArrayWheelAdapter<Integer> plain = new ArrayWheelAdapter<>(years);
        assertEquals(3, plain.getItemsCount());
        assertEquals(2021, plain.getItem(1));
        // Index 3 is past the end of the three-item list and is expected to give null, not to
        // throw.
        assertNull(plain.getItem(3));
        assertEquals(2, plain.indexOf(2022));

        final String[] names = {"甲", "乙", "丙"};
        ArrayWheelAdapter<Integer> named = new ArrayWheelAdapter<Integer>(years) {
            @Override
            protected Object getPickerViewText(Integer item) {
                // Maps a year to its label by offset, for example 2021 - 2020 = 1, which gives
                // names[1].
                return names[item - 2020];
            }
        };
        assertEquals("乙", named.getItem(1));
        assertEquals(2, named.indexOf(names[2]));
    }
}
