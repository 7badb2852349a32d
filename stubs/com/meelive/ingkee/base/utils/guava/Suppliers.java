// Stand-in for the maker's base library (not served by a registry): Guava's Suppliers.
package com.meelive.ingkee.base.utils.guava;

import util.functional.Supplier;

public final class Suppliers {

    private Suppliers() {
    }

    /** Guava's memoize: computes the value once, on the first get(). */
    public static <T> Supplier<T> memoize(Supplier<T> delegate) {
        com.google.common.base.Supplier<T> memo = com.google.common.base.Suppliers.memoize(delegate::get);
        return memo::get;
    }

    /** Guava's synchronizedSupplier: one get() at a time. */
    public static <T> Supplier<T> synchronizedSupplier(Supplier<T> delegate) {
        com.google.common.base.Supplier<T> sync = com.google.common.base.Suppliers.synchronizedSupplier(delegate::get);
        return sync::get;
    }
}
