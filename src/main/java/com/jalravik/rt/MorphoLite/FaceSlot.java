/*
 * Face slot wrapper. Each getBiometricTemplate call asks the native slot for its template and
 * wraps it with this slot as container, so deleting that wrapper never frees the native template.
 */
package com.jalravik.rt.MorphoLite;

import java.nio.ByteBuffer;

/**
 * A face slot of a FaceSet. Its template belongs to the native slot.
 */
public class FaceSlot extends BiometricSlot {

    FaceSlot(ByteBuffer _pointer, BiometricLocation _location, Item _container) {
        super(_pointer, _location, _container);
    }

    @Override
    public FaceTemplate getBiometricTemplate() {
        return new FaceTemplate(MLJNI.FaceSlot_getTemplate(pointer()), this);
    }

    @Override
    public BiometricModality getBiometry() {
        return BiometricModality.FACE;
    }
}
