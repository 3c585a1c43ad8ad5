/*
 * Plain holder for the pixel coordinates of both eyes. Library code in this package fills an
 * existing instance through set, and callers only read the four values.
 */
package com.jalravik.rt.MorphoLite;

/**
 * Eye positions in image pixels. The face extractor writes them into the object it is given.
 */
public class EyesPosition {
    private int rightEyeX;
    private int rightEyeY;
    private int leftEyeX;
    private int leftEyeY;

    public EyesPosition() {
    }

    public EyesPosition(int rightEyeX, int rightEyeY, int leftEyeX, int leftEyeY) {
        set(rightEyeX, rightEyeY, leftEyeX, leftEyeY);
    }

    /**
     * Package-private, so only code in this package can overwrite a position; the public
     * four-argument constructor goes through it too.
     */
    void set(int rightEyeX, int rightEyeY, int leftEyeX, int leftEyeY) {
        this.rightEyeX = rightEyeX;
        this.rightEyeY = rightEyeY;
        this.leftEyeX = leftEyeX;
        this.leftEyeY = leftEyeY;
    }

    public int getRightEyeX() {
        return rightEyeX;
    }

    public int getRightEyeY() {
        return rightEyeY;
    }

    public int getLeftEyeX() {
        return leftEyeX;
    }

    public int getLeftEyeY() {
        return leftEyeY;
    }
}
