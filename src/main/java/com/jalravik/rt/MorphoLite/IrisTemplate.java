/*
 * Java handle on a native iris template. The public constructor creates an owned native template,
 * and slots wrap theirs through the package constructor. Reads and set forward the handle to MLJNI
 * on each call.
 */
package com.jalravik.rt.MorphoLite;

import java.nio.ByteBuffer;

/**
 * An iris template held by the native library. With a container, the container frees the native
 * buffer and delete only drops the reference.
 */
public class IrisTemplate extends BiometricTemplate {

    public IrisTemplate() {
        // The null container makes this object the owner, so delete frees the native template.
        this(MLJNI.new_IrisTemplate(), null);
    }

    IrisTemplate(ByteBuffer _pointer, Object _container) {
        super(_pointer, _container);
    }

    @Override
    protected void finalize() {
        this.delete();
    }

    @Override
    public synchronized void delete() {
        // Clearing both fields below makes any later delete, including the one from finalize, do
        // nothing.
        if (this.m_o_Pointer != null) {
            if (this.m_o_Container == null) {
                MLJNI.delete_IrisTemplate(this.getPointer(), true);
            }

            this.m_o_Container = null;
            this.m_o_Pointer = null;
        }
    }

    // End of generic code

    public void set(byte[] buf) {
        MLJNI.IrisTemplate_set(this.getPointer(), buf);
    }

    /** Quality of one eye of this template */
    public short getQuality(BiometricLocation eye) {
        return MLJNI.IrisTemplate_getQuality(this.getPointer(), eye.value());
    }

    @Override
    public short getCoderQuality() {
        // The coder quality is the quality read for IRIS_UNKNOWN, not for the left or right eye.
        return getQuality(BiometricLocation.IRIS_UNKNOWN);
    }

    @Override
    public byte[] getTemplateBuffer() {
        return MLJNI.IrisTemplate_getBinaryData(this.getPointer());
    }

    @Override
    public boolean isEmpty() {
        return MLJNI.IrisTemplate_isEmpty(this.getPointer());
    }

    @Override
    public BiometricModality getBiometry() {
        return BiometricModality.IRIS;
    }
}
