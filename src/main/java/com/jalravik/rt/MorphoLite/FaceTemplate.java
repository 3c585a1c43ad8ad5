package com.jalravik.rt.MorphoLite;

import java.nio.ByteBuffer;

/**
 * Works in two modes. If mocTemplate is null, calls go to the native pointer; otherwise the MOC
 * bytes live in Java and there is no pointer. Every method branches on mocTemplate.
 */
public class FaceTemplate extends BiometricTemplate {

    private byte[] mocTemplate;

    public enum Format {
        MIMA,
        MOC
    };

    private FaceTemplate(byte[] mocTemplate) {
        super(null, null);

        // The input array is copied, so the caller's later changes cannot alter the template.
        this.mocTemplate = mocTemplate.clone();
    }

    FaceTemplate(Format fmt, byte[] in) {
        super(null, null);
        // Only MOC bytes are accepted; MIMA throws IllegalStateException.
        if (fmt != Format.MOC)
            throw new IllegalStateException();
        this.mocTemplate = in.clone();
    }

    public FaceTemplate() {
        this(MLJNI.new_FaceTemplate(), null);
    }

    /**
     * With a container, the container frees the native buffer and delete only drops the reference.
     */
    FaceTemplate(ByteBuffer _pointer, Object _container) {
        super(_pointer, _container);
        mocTemplate = null;
    }

    @Override
    protected void finalize() {
        this.delete();
    }

    @Override
    public synchronized void delete() {
        if (this.m_o_Pointer != null) {
            if (this.m_o_Container == null) {
                MLJNI.delete_FaceTemplate(this.getPointer(), true);
            }

            this.m_o_Container = null;
            this.m_o_Pointer = null;
        }
        // Once cleared, methods take the native branch, and getPointer then throws
        // IllegalStateException.
        mocTemplate = null;
    }

    // End of generic code

    public void swap(FaceTemplate other) {
        // Exchanges the native pointers with the containers that own them. MOC bytes stay with
        // their own objects.
        ByteBuffer tmp = this.m_o_Pointer;
        this.m_o_Pointer = other.m_o_Pointer;
        other.m_o_Pointer = tmp;
        Object owner = this.m_o_Container;
        this.m_o_Container = other.m_o_Container;
        other.m_o_Container = owner;
    }

    /**
     * @return This template coding quality
     */
    @Override
    public short getCoderQuality() {
        // MOC templates have no native quality to read, so they report Short.MIN_VALUE.
        return (mocTemplate == null) ? MLJNI.FaceTemplate_getCoderQuality(this.getPointer()) : Short.MIN_VALUE;
    }

    /**
     * @return Eyes's position of this template, or null for a MOC template
     */
    public EyesPosition getEyesPositions() {
        return (mocTemplate == null) ? MLJNI.FaceTemplate_getEyesPosition(this.getPointer()) : null;
    }

    /**
     * Sets the template this FaceTemplate handles
     * @param buf buffer to be glued to this object pointer.
     */
    public void set(byte[] buf) {
        if (mocTemplate == null) {
            if (buf == null) {
                throw new IllegalArgumentException("Input Buffer should not be null ");
            }
            MLJNI.FaceTemplate_set(this.getPointer(), buf);
        } else {
            mocTemplate = buf.clone();
        }
    }

    /**
     * see BiometricTemplate
     */
    @Override
    public BiometricModality getBiometry() {
        return BiometricModality.FACE;
    }

    /**
     * see BiometricTemplate.getTemplateBuffer
     */
    @Override
    public byte[] getTemplateBuffer() {
        // For MOC templates a copy is returned, so callers cannot change the held bytes.
        return (mocTemplate == null) ? MLJNI.FaceTemplate_getBinaryData(this.getPointer()) : mocTemplate.clone();
    }

    /**
     * see BiometricTemplate
     */
    @Override
    public boolean isEmpty() {
        // A MOC template is never reported as empty, even when it holds zero bytes.
        return (mocTemplate == null) ? MLJNI.FaceTemplate_isEmpty(this.getPointer()) : false;
    }
}
