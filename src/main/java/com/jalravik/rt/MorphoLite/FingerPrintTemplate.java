/*
 * Java handle on a native fingerprint template. The public constructor makes a standalone native
 * template that this object owns. The package constructor wraps one owned by a container such as a
 * FingerSlot or FingerPrintTemplateArray. Every accessor forwards the handle to an MLJNI call, so
 * each read reflects the current native data. delete, called explicitly or from finalize, frees
 * only owned templates and then clears the handle.
 */
package com.jalravik.rt.MorphoLite;

import java.nio.ByteBuffer;

/**
 * A fingerprint template held by the native library. With a container, the container frees the
 * native buffer and delete only drops the reference.
 */
public class FingerPrintTemplate extends BiometricTemplate {

    public FingerPrintTemplate() {
        // The second null is the container; with none, this object owns the new native template
        // and delete frees it.
        this(MLJNI.new_FingerPrintTemplate(null), null);
    }

    FingerPrintTemplate(ByteBuffer _pointer, Object _container) {
        super(_pointer, _container);
    }

    @Override
    protected void finalize() {
        this.delete();
    }

    @Override
    public synchronized void delete() {
        // Clearing both fields below turns any later call, such as the finalizer after an explicit
        // delete, into a no-op.
        if (this.m_o_Pointer != null) {
            if (this.m_o_Container == null) {
                MLJNI.delete_FingerPrintTemplate(this.getPointer(), true);
            }

            this.m_o_Container = null;
            this.m_o_Pointer = null;
        }
    }

    // End of generic code

    public void swap(FingerPrintTemplate other) {
        // Handles and owners are exchanged together, so each object's delete still frees only what
        // it owns; swapping the pointers alone would make an owned template look container-held,
        // or the reverse.
        ByteBuffer tmp = this.m_o_Pointer;
        this.m_o_Pointer = other.m_o_Pointer;
        other.m_o_Pointer = tmp;
        Object owner = this.m_o_Container;
        this.m_o_Container = other.m_o_Container;
        other.m_o_Container = owner;
    }

    /**
     * Sets the template this FingerPrintTemplate handles
     * @param buf template data
     * @param format format of the data
     */
    public void set(byte[] buf, FingerTemplateFormat format) {
        // Replaces the native template's data; the format value tells the native side how to read
        // buf.
        MLJNI.FingerPrintTemplate_set(this.getPointer(), buf, format.value());
    }

    public FingerTemplateFormat getFormat() {
        // valueOf throws IllegalArgumentException when the native side returns a number with no
        // matching constant.
        return FingerTemplateFormat.valueOf(MLJNI.FingerPrintTemplate_getFormat(this.getPointer()));
    }

    public BiometricLocation getFingerPosition() {
        return BiometricLocation.valueOf(MLJNI.FingerPrintTemplate_getFingerPosition(this.getPointer()));
    }

    public boolean isCoderQualityPresent() {
        return MLJNI.FingerPrintTemplate_isCoderQualityPresent(this.getPointer());
    }

    public float getMeanRidgeSpacing() {
        return MLJNI.FingerPrintTemplate_getMeanRidgeSpacing(this.getPointer());
    }

    public boolean isMeanRidgeSpacingPresent() {
        return MLJNI.FingerPrintTemplate_isMeanRidgeSpacingPresent(this.getPointer());
    }

    @Override
    public short getCoderQuality() {
        return MLJNI.FingerPrintTemplate_getCoderQuality(this.getPointer());
    }

    @Override
    public byte[] getTemplateBuffer() {
        return MLJNI.FingerPrintTemplate_getBinaryData(this.getPointer());
    }

    @Override
    public boolean isEmpty() {
        return MLJNI.FingerPrintTemplate_isEmpty(this.getPointer());
    }

    @Override
    public BiometricModality getBiometry() {
        return BiometricModality.FRICTIONRIDGE;
    }
}
