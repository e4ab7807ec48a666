/*
 * Receives each fling step's offset and a final completion call.
 */
package com.SydaRia.ImageSelector;

public interface FlingAnimationListener {
    void onMove(float dx, float dy);

    void onComplete();
}
