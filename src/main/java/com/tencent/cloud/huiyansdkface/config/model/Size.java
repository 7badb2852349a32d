/*
 * Holds an int width and height with area, value equality, hashing and a text form.
 */
package com.tencent.cloud.huiyansdkface.config.model;

import tracing.TraceLog;

public class Size {
    public int width;
    public int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Multiplies in int arithmetic, so 640 by 480 gives 307200, and very large sides wrap past
     * Integer.MAX_VALUE.
     */
    public int area() {
        return this.width * this.height;
    }

    public int getHeight() {
        return this.height;
    }

    public int getWidth() {
        TraceLog.mark("");
        int i = this.width;
        TraceLog.mark("");
        return i;
    }

    /**
     * Requires the exact Size class, so an instance of a subclass never equals a plain Size, even
     * with the same sides.
     */
    public boolean equals(Object obj) {
        TraceLog.note("");
        TraceLog.probe("");
        if (this == obj) {
            return true;
        }
        if (obj == null || Size.class != obj.getClass()) {
            return false;
        }
        Size size = (Size) obj;
        if (this.width != size.width) {
            return false;
        }
        return this.height == size.height;
    }

    public int hashCode() {
        TraceLog.probe("");
        TraceLog.mark("");
        return (this.width * 31) + this.height;
    }

    /**
     * Appends the width digits directly followed by the height digits with no separator, so 640 by
     * 480 becomes 640480.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.width);
        sb.append(this.height);
        String str = sb.toString();
        TraceLog.note("");
        return str;
    }
}
