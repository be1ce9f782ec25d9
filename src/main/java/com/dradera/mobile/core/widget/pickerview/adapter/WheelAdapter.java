package com.dradera.mobile.core.widget.pickerview.adapter;

/**
 * Interface of WheelAdapter
 *
 * @param <T> the element type
 */
public interface WheelAdapter<T> {

    /**
     * Gets items count
     *
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * Gets a wheel item by index.
     *
     * @param index the item index
     * @return the wheel item text or null
     */
    T getItem(int index);

    //get item text index
    int indexOf(T t);
}
