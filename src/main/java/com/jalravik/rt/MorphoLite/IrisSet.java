/*
 * Iris-specific set. add asks the native set for a new slot at a location, wraps the handle in an
 * IrisSlot tied to the same item, and records it in the set's slot list.
 */
package com.jalravik.rt.MorphoLite;

import java.nio.ByteBuffer;

/**
 * A group of iris slots of a Registration.
 */
public class IrisSet extends BiometricSet {

    IrisSet(ByteBuffer _pointer, Item _container, long _id) {
        super(_pointer, _container, _id);
    }

    /** Adds a slot for the given location and returns it. */
    public IrisSlot add(BiometricLocation position) {
        IrisSlot slot = new IrisSlot(MLJNI.IrisSet_add(pointer(), position.value()), position, this.m_o_Container);
        // Being listed in m_o_Slots is what lets Item.bindImages and releaseImages reach this
        // slot.
        m_o_Slots.add(slot);
        return slot;
    }

    @Override
    public BiometricModality getType() {
        return BiometricModality.IRIS;
    }
}
