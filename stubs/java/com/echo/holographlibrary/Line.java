/*
 * Stand-in for HoloGraphLibrary's Line, which no registry serves: a list of points (LinePoint) in
 * one colour.
 */
package com.echo.holographlibrary;

import java.util.ArrayList;

public class Line {
    private ArrayList<LinePoint> points = new ArrayList<>();
    int color = 0xFF000000;

    public void addPoint(LinePoint point) {
        points.add(point);
    }

    public void setColor(int color) {
        this.color = color;
    }

    /** The points, as the list this line holds. */
    public ArrayList getPoints() {
        return points;
    }

    /** Replaces the points with the given list. */
    public void setPoints(ArrayList points) {
        this.points = points;
    }

    /** How many points there are. */
    public int getSize() {
        return points.size();
    }
}
