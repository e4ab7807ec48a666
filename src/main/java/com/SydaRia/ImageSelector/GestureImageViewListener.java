/*
 * Callbacks for focus position, scale factor and touch coordinates of the image.
 */
package com.SydaRia.ImageSelector;

public interface GestureImageViewListener {
    void onPosition(float focusX, float focusY);
    void onScale(float scale);
    void onTouch(float x, float y);
}
