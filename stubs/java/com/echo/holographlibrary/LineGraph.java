/*
 * Stand-in for HoloGraphLibrary's LineGraph, which no registry serves: a View that draws its lines
 * (Line) between a Y range, optionally filling under one of them.
 */
package com.echo.holographlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class LineGraph extends View {
    private final List<Line> lines = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float minY = 0, maxY = 1;
    private int fillLine = -1;

    public LineGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(4);
    }

    public void addLine(Line line) {
        lines.add(line);
        postInvalidate();
    }

    public void removeAllLines() {
        lines.clear();
        postInvalidate();
    }

    public void setRangeY(float min, float max) {
        minY = min;
        maxY = max;
        postInvalidate();
    }

    /** Fills the area under the line at this index. */
    public void setLineToFill(int index) {
        fillLine = index;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        for (int i = 0; i < lines.size(); i++) {
            List<LinePoint> points = lines.get(i).getPoints();
            if (points.isEmpty() || maxY <= minY) continue;
            float minX = points.get(0).x, maxX = points.get(points.size() - 1).x;
            float spanX = maxX > minX ? maxX - minX : 1;
            Path path = new Path();
            for (int p = 0; p < points.size(); p++) {
                float x = (points.get(p).x - minX) / spanX * w;
                float y = h - (points.get(p).y - minY) / (maxY - minY) * h;
                if (p == 0) path.moveTo(x, y);
                else path.lineTo(x, y);
            }
            paint.setColor(lines.get(i).color);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, paint);
            if (i == fillLine) {
                path.lineTo(w, h);
                path.lineTo(0, h);
                path.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setAlpha(60);
                canvas.drawPath(path, paint);
            }
        }
    }
}
