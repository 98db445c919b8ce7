// Stand-in for Create Fly's catnip Pair: two values.
package com.zurrtum.create.catnip.data;

import java.util.Objects;

public class Pair<A, B> {
    /**
     * Fields are final here; catnip's Pair is mutable, with setFirst and setSecond.
     */
    private final A first;
    private final B second;

    protected Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public static <A, B> Pair<A, B> of(A first, B second) {
        return new Pair<>(first, second);
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Pair<?, ?> pair && Objects.equals(first, pair.first) && Objects.equals(second, pair.second);
    }

    @Override
    public int hashCode() {
        return Objects.hash(first, second);
    }
}
