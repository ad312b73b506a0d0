/*
 * AdManager calls onIconClick when the placed icon ad is tapped.
 */
package com.peldera.stgm;

public interface IconClickListener {

    void onIconClick();
}
