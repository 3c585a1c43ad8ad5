/*
 * Face-specific set. add asks the native set for a new slot at a location, wraps the returned
 * handle in a FaceSlot tied to the same item, and records it in the set's slot list.
 */
package com.jalravik.rt.MorphoLite;

import java.nio.ByteBuffer;

/**
 * A group of face slots of a Registration.
 */
public class FaceSet extends BiometricSet {

    FaceSet(ByteBuffer _pointer, Item _container, long _id) {
        super(_pointer, _container, _id);
    }

    /** Adds a slot for the given location and returns it. */
    public FaceSlot add(BiometricLocation position) {
        FaceSlot slot = new FaceSlot(MLJNI.FaceSet_add(pointer(), position.value()), position, this.m_o_Container);
        // Being in m_o_Slots is what lets Item.bindImages and releaseImages reach this slot.
        m_o_Slots.add(slot);
        return slot;
    }

    @Override
    public BiometricModality getType() {
        return BiometricModality.FACE;
    }
}
