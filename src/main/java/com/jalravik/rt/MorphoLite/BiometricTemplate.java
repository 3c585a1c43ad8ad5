package com.jalravik.rt.MorphoLite;

import java.nio.ByteBuffer;

/**
 * Base for templates. The native pointer is null for templates held only as Java bytes, and
 * getPointer then throws IllegalStateException.
 */
public abstract class BiometricTemplate {


    protected ByteBuffer m_o_Pointer;
    /**
     * A non-null container marks the native buffer as owned by another object.
     */
    protected Object m_o_Container;

    protected BiometricTemplate(ByteBuffer _pointer, Object _container) {
        this.m_o_Pointer = _pointer;
        this.m_o_Container = _container;
    }

    ByteBuffer getPointer() {
        if (m_o_Pointer == null) {
            throw new IllegalStateException();
        }

        return m_o_Pointer;
    }

    /**
     * A null template maps to a null handle.
     */
    static ByteBuffer getPointer(BiometricTemplate arg) {
        return arg == null ? null : arg.getPointer();
    }

    /** Release the buffer associated with this template
     */
    public abstract void delete();

    /** Returns the coding quality of this BiometricTemplate */
    public abstract short getCoderQuality();

    /** Access the template buffer associated as a byte array.
     */
    public abstract byte[] getTemplateBuffer();

    /** Returns true if the buffer hold by this BiometricTemplate is not initialized,
     * i.e. is a null buffer.
     */
    public abstract boolean isEmpty();

    /** Return the biometry associated with this BiometricTemplate */
    public abstract BiometricModality getBiometry();

};
