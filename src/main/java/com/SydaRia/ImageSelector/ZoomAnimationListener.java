/*
 * Receives each zoom step's scale and focus point, then completion.
 */
package com.SydaRia.ImageSelector;

public interface ZoomAnimationListener {

    void onZoom(float scale, float focusX, float focusY);

    void onComplete();

}
