/*
 * Receives the per-step offset dx, dy of a move animation.
 */
package com.SydaRia.ImageSelector;

public interface MoveAnimationListener {

    void onMove(float dx, float dy);

}
