/*
 * Backs a picker wheel with a list: getItem returns what to show at an index, getItemsCount gives
 * the size, and indexOf maps a value back to a position. Subclasses can override getPickerViewText
 * to supply display text. The base version returns null, so the raw item is shown and indexOf
 * relies on list equality. A null list behaves as an empty one.
 */
package com.dradera.mobile.core.widget.pickerview.adapter;

import java.util.ArrayList;

/**
 * The simple Array wheel adapter
 *
 * @param <T> the element type
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

    /**
     * The default items length
     */
    public static final int DEFAULT_LENGTH = 4;

    // items
    private ArrayList<T> items;
    // length
    private int length;

    public ArrayWheelAdapter(ArrayList<T> items, int length) {
        this.items = items;
        this.length = length;
    }

    public ArrayWheelAdapter(ArrayList<T> items) {
        this(items, DEFAULT_LENGTH);
    }

    @Override
    public Object getItem(int index) {
        Object pickerViewText = null;
        // An out-of-range index or a null list returns null instead of throwing.
        if (items != null && 0 <= index && index < items.size()) {
            T item = items.get(index);
            pickerViewText = getPickerViewText(item);
            // Falls back to the item itself when no display text is supplied.
            if (null == pickerViewText) {
                pickerViewText = items.get(index);
            }
        }
        return pickerViewText;
    }


    protected Object getPickerViewText(T item) {
        return null;
    }

    @Override
    public int getItemsCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int indexOf(Object o) {
        int index = 0;
        if (items != null) {
            // Item equality is tried first, and display texts are compared only if that fails. For
            // example, with texts A, B, C, indexOf("B") returns 1. A null list also yields 0.
            index = items.indexOf(o);
            if (index < 0) {
                index = 0;
                for (T item : items) {
                    if (o != null && o.equals(getPickerViewText(item))) {
                        return index;
                    }
                    index++;
                }
                // Matching neither an item nor a text gives the first item.
                index = 0;
            }
        }
        return index;
    }
}
