/*
 * Stand-in for HoloGraphLibrary's LinePoint, which no registry serves: one point of a Line.
 */
package com.echo.holographlibrary;

public class LinePoint {
    float x;
    float y;

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }
}
