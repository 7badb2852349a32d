/*
 * Holds 16-bit unsigned values in a 65536-slot table that is filled lazily under the class lock.
 */
package tech.fenmeria.comm.conn.core.uint;

/** 16 位无符号数；相等的值是同一个实例 */
public final class UInt16 {
    private static final UInt16[] CACHE = new UInt16[65536];
    private final int value;

    private UInt16(int value) {
        this.value = value;
    }

    public static synchronized UInt16 of(int value) {
        // Keeps the low 16 bits, so of(-1) and of(65535) return the same instance and of(65536)
        // gives 0.
        int v = value & 0xffff;
        if (CACHE[v] == null) CACHE[v] = new UInt16(v);
        return CACHE[v];
    }

    public int toInt() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
