// Stand-in for DataFixerUpper's Codec: turns a value into plain data (numbers, strings, int arrays) and back;
// the host's tags store that data.
package com.mojang.serialization;

import java.util.function.Function;

public interface Codec<A> {
    Object encode(A value);

    /// Throws when the data does not hold a value.
    A decode(Object data);

    static <A> Codec<A> of(Function<A, Object> encoder, Function<Object, A> decoder) {
        return new Codec<>() {
            public Object encode(A value) {
                return encoder.apply(value);
            }

            public A decode(Object data) {
                return decoder.apply(data);
            }
        };
    }
}
