/*
 * Callback that asks for the detail view of the photo at an index.
 */
package com.fentanex.shark.wallpapers;

public interface PhotoClickListener {
    void openDetail(int index);
}
