/*
 * Stand-in for HoloGraphLibrary's line, which no registry serves, under the name the app calls:
 * a list of points (c) in one colour.
 */
package com.echo.holographlibrary;

import java.util.ArrayList;

public class a_2 {
    private ArrayList<c> points = new ArrayList<>();
    int color = 0xFF000000;

    /** Adds a point. */
    public void a(c point) {
        points.add(point);
    }

    /** Sets the line's colour. */
    public void a(int color) {
        this.color = color;
    }

    /** The points, as the list this line holds. */
    public ArrayList b() {
        return points;
    }

    /** Replaces the points with the given list. */
    public void a(ArrayList points) {
        this.points = points;
    }

    /** How many points there are. */
    public int c() {
        return points.size();
    }
}
