/*
 * Describes a rectangle with position, size and color that is stored through Firebase, plus a
 * runtime hit area. setErasableArea sets that area and contains tests points against it. Equality
 * and hashing use the five stored ints, and compareTo orders by position_y alone.
 */
package app.model;

import android.graphics.Rect;

import com.google.firebase.database.IgnoreExtraProperties;

import java.util.Objects;

@IgnoreExtraProperties
@SuppressWarnings({"unused"})
public class Marking extends KeyedRecord implements Comparable<Marking> {

    public int position_x;
    public int position_y;
    public int width;
    public int height;
    public int color;

    // Runtime-only area, not part of equals, hashCode or toString.
    private Rect erasableArea;

    // Firebase needs this empty constructor to instantiate markings when reading.
    public Marking() {

    }

    // Returns false until setErasableArea gets a non-null Rect. Rect.contains counts the left and
    // top edges as inside but the right and bottom edges as outside.
    public boolean contains(int x, int y) {
        if (erasableArea == null)
            return false;
        return erasableArea.contains(x, y);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (obj == null)
            return false;

        if (getClass() != obj.getClass())
            return false;

        Marking other = (Marking) obj;

        if (other.position_x != position_x)
            return false;

        if (other.position_y != position_y)
            return false;

        if (other.width != width)
            return false;

        if (other.height != height)
            return false;

        if (other.color != color)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, so equal markings always share a hash.
        return Objects.hash(position_x, position_y, width, height, color);
    }

    public void setErasableArea(Rect erasableArea) {
        this.erasableArea = erasableArea;
    }

    @Override
    public String toString() {
        return "Marking{" +
                "position_x=" + position_x +
                ", position_y=" + position_y +
                ", width=" + width +
                ", height=" + height +
                ", color=" + color +
                '}';
    }

    public Marking(int position_x, int position_y, int width, int height, int color) {
        this.position_x = position_x;
        this.position_y = position_y;
        this.width = width;
        this.height = height;
        this.color = color;
    }

    // Sorts larger position_y first: y=300 against y=100 returns -1. Equal y returns 0 even when
    // x, size or color differ. A null argument is caught and compares as 0.
    @Override
    public int compareTo(Marking o) {
        try {
            if (position_y > o.position_y)
                return -1;
            if (position_y < o.position_y)
                return 1;
        } catch (Exception ignored) {

        }
        return 0;
    }

}
