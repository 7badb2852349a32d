/*
 * Holds a pair of int bounds with value equality, hashing and a readable text form. The public
 * fields can also be changed directly after construction.
 */
package com.tencent.cloud.huiyansdkface.config.model;

import tracing.TraceLog;

public class IntRange {
    public int min;
    public int max;

    public IntRange(int min, int max) {
        this.min = min;
        this.max = max;
    }

    /**
     * Only checks that both bounds are non-negative and does not check their order, so (5, 2)
     * passes while (-1, 3) fails.
     */
    public boolean isValid() {
        TraceLog.mark("");
        boolean z = this.min >= 0 && this.max >= 0;
        TraceLog.mark("");
        return z;
    }

    public int getMax() {
        int i = this.max;
        TraceLog.mark("");
        TraceLog.trace("");
        return i;
    }

    public int getMin() {
        TraceLog.trace("");
        int i = this.min;
        TraceLog.trace("");
        return i;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || IntRange.class != obj.getClass()) {
            return false;
        }
        IntRange intRange = (IntRange) obj;
        if (this.min != intRange.min) {
            return false;
        }
        return this.max == intRange.max;
    }

    /**
     * Combines the bounds as min*31+max, so (2, 5) hashes to 67, and equal ranges always get equal
     * hashes.
     */
    public int hashCode() {
        return (this.min * 31) + this.max;
    }

    public String toString() {
        TraceLog.probe("ebleed3_1749457746369");
        String str = "{min=" + this.min + ", max=" + this.max + '}';
        TraceLog.probe("ebleed3_1749457746369");
        return str;
    }
}
