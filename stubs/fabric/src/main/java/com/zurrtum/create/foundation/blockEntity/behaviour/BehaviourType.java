// Stand-in for Create Fly's BehaviourType: the key of one kind of block entity behaviour.
package com.zurrtum.create.foundation.blockEntity.behaviour;

public final class BehaviourType<T> {
}
