package com.prinolix.lock.themes.custom.pattern;

/**
 * A cell of the pattern grid (column x, row y) or a pixel position. Saved patterns are Gson
 * lists of these, so the field names x and y are part of the stored password.
 */
public class Point {
    public int x;
    public int y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public Point(Point point) {
        this(point.x, point.y);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Point)) return false;
        Point point = (Point) o;
        return x == point.x && y == point.y;
    }

    @Override
    public int hashCode() {
        // Equal points give equal hashes, as equals compares only x and y; e.g. (1, 2) hashes to
        // 33.
        return 31 * x + y;
    }
}
