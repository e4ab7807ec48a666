/*
 * Decaying fling step. Each update moves by velocity times elapsed seconds and multiplies both
 * velocities by factor (0.95 by default). It reports the move, and at the end completion, to the
 * listener.
 */
package com.SydaRia.ImageSelector;

public class FlingAnimation implements Animation {

    private float velocityX;
    private float velocityY;
    private float factor = 0.95f;
    private float threshold = 10f;
    private FlingAnimationListener listener;

    @Override
    public boolean update(GestureImageView view, long timeDelta) {

        float seconds = timeDelta / 1000f;
        float dx = velocityX * seconds;
        float dy = velocityY * seconds;
        velocityX *= factor;
        velocityY *= factor;
        // Ends when either axis falls to 10 or below. For example, 1000 px/s over 16 ms moves 16
        // px and drops to 950, while a fling with zero vertical velocity ends on its first frame.
        boolean done = Math.abs(velocityX) <= threshold || Math.abs(velocityY) <= threshold;

        if (listener != null) {
            listener.onMove(dx, dy);
            if (done) {
                listener.onComplete();
            }
        }

        return !done;
    }

    public void setVelocityX(float velocityX) {
        this.velocityX = velocityX;
    }

    public void setVelocityY(float velocityY) {
        this.velocityY = velocityY;
    }

    public void setFactor(float factor) {
        this.factor = factor;
    }

    public void setListener(FlingAnimationListener listener) {
        this.listener = listener;
    }
}
