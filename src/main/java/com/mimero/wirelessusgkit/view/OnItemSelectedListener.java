package com.mimero.wirelessusgkit.view;

/** Told the index of the item that the wheel settles on. */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
