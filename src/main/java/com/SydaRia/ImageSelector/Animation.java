/*
 * Steps an animation on a GestureImageView by elapsed time, returning whether it continues.
 */
package com.SydaRia.ImageSelector;

public interface Animation {
    boolean update(GestureImageView view, long time);
}
