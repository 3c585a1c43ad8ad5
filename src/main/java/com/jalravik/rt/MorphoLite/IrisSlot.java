/*
 * Iris slot wrapper. Each getBiometricTemplate call fetches the native slot's template and wraps
 * it with this slot as container, so deleting that wrapper never frees the native template.
 */
package com.jalravik.rt.MorphoLite;

import java.nio.ByteBuffer;

/**
 * A iris slot of a IrisSet. Its template belongs to the native slot.
 */
public class IrisSlot extends BiometricSlot {

    IrisSlot(ByteBuffer _pointer, BiometricLocation _location, Item _container) {
        super(_pointer, _location, _container);
    }

    @Override
    public IrisTemplate getBiometricTemplate() {
        return new IrisTemplate(MLJNI.IrisSlot_getTemplate(pointer()), this);
    }

    @Override
    public BiometricModality getBiometry() {
        return BiometricModality.IRIS;
    }
}
