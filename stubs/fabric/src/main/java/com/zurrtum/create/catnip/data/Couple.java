// Stand-in for Create Fly's catnip Couple: two values of one type.
package com.zurrtum.create.catnip.data;

public class Couple<T> extends Pair<T, T> {
    private Couple(T first, T second) {
        super(first, second);
    }

    public static <T> Couple<T> create(T first, T second) {
        return new Couple<>(first, second);
    }

    public Couple<T> swap() {
        return new Couple<>(getSecond(), getFirst());
    }
}
