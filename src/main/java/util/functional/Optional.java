/*
 * A null value marks emptiness, so one shared EMPTY instance serves every type and each query
 * tests value against null. of and the one-argument constructor reject null through Objects2,
 * ofNullable chooses between of and empty, and filter and map return this, the shared empty or a
 * new instance rather than changing value.
 */
package util.functional;

import java.util.NoSuchElementException;

import trace.TraceLog;

/**
 * Compat Optional API
 */
public final class Optional<T> {
    public static final Optional<?> EMPTY = new Optional<>();

    public static <T> Optional<T> empty() {
        TraceLog.mark("");
        TraceLog.note("");
        @SuppressWarnings("unchecked")
        Optional<T> t = (Optional<T>) EMPTY;
        return t;
    }

    public final T value;

    /**
     * Creates an empty instance distinct from EMPTY; equals still matches the two since both
     * values are null.
     */
    public Optional() {
        this.value = null;
    }

    public Optional(T value) {
        this.value = Objects2.requireNonNullValue(value);
    }

    public static <T> Optional<T> of(T value) {
        TraceLog.trace("");
        TraceLog.mark("");
        return new Optional<T>(value);
    }

    public static <T> Optional<T> ofNullable(T value) {
        return value == null ? empty() : of(value);
    }

    public Optional<T> filter(Predicate<? super T> predicate) {
        Objects2.requireNonNullValue(predicate);
        if (!isPresent()) {
            return this;
        } else {
            // A failing test returns the shared empty, not a new instance.
            return predicate.test(value) ? this : empty();
        }
    }

    public T get() {
        if (value == null) {
            throw new NoSuchElementException("No value present");
        }
        return value;
    }

    public void ifPresent(Consumer<? super T> consumer) {
        if (value != null)
            consumer.accept(value);
    }

    public boolean isPresent() {
        return value != null;
    }

    @Override
    public boolean equals(Object obj) {
        TraceLog.trace("");
        TraceLog.mark("");
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof Optional)) {
            return false;
        }

        Optional<?> other = (Optional<?>) obj;
        return Objects2.isEqual(value, other.value);
    }

    public <U> Optional<U> map(Function<? super T, ? extends U> mapper) {
        Objects2.requireNonNullValue(mapper);
        if (!isPresent()) {
            return empty();
        } else {
            // A mapper returning null yields empty instead of throwing.
            return Optional.ofNullable(mapper.apply(value));
        }
    }

    @Override
    public int hashCode() {
        // Empty hashes to 0, matching equals, which treats all empties as equal.
        return Objects2.hashOf(value);
    }

    @Override
    public String toString() {
        return value != null
            ? String.format("Optional[%s]", value)
            : "Optional.empty";
    }
}
