// Stand-in for VectorMaster's PathModel (com.sdsmdg.harjot.vectormaster), which no registry serves:
// one named path of a vector drawable with the colours it is painted in (0 = not painted).
package com.sdsmdg.harjot.vectormaster.models;

import android.graphics.Path;

public class PathModel {
    private final String name;
    private final Path path;
    private int fillColor;
    private int strokeColor;
    private final float strokeWidth;

    public PathModel(String name, Path path, int fillColor, int strokeColor, float strokeWidth) {
        this.name = name;
        this.path = path;
        this.fillColor = fillColor;
        this.strokeColor = strokeColor;
        this.strokeWidth = strokeWidth;
    }

    public String getName() { return name; }
    public Path getPath() { return path; }
    public float getStrokeWidth() { return strokeWidth; }
    public int getFillColor() { return fillColor; }
    public void setFillColor(int fillColor) { this.fillColor = fillColor; }
    public int getStrokeColor() { return strokeColor; }
    public void setStrokeColor(int strokeColor) { this.strokeColor = strokeColor; }
}
