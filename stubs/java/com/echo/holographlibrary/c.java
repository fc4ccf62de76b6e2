/*
 * Stand-in for HoloGraphLibrary's line point, which no registry serves, under the name the app
 * calls: a(float) sets x, b(float) sets y.
 */
package com.echo.holographlibrary;

public class c {
    float x;
    float y;

    public void a(float x) {
        this.x = x;
    }

    public void b(float y) {
        this.y = y;
    }
}
