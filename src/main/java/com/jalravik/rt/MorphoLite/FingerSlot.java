/*
 * Finger slot wrapper. Each getBiometricTemplate call fetches the native slot's template and wraps
 * it with this slot as container, so deleting that wrapper never frees the native template.
 */
package com.jalravik.rt.MorphoLite;

import java.nio.ByteBuffer;

/**
 * A finger slot of a FingerSet. Its template belongs to the native slot.
 */
public class FingerSlot extends BiometricSlot {

    FingerSlot(ByteBuffer _pointer, BiometricLocation _location, Item _container) {
        super(_pointer, _location, _container);
    }

    @Override
    public FingerPrintTemplate getBiometricTemplate() {
        return new FingerPrintTemplate(MLJNI.FingerSlot_getTemplate(pointer()), this);
    }

    @Override
    public BiometricModality getBiometry() {
        return BiometricModality.FRICTIONRIDGE;
    }
}
