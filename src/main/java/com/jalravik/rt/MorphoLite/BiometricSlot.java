package com.jalravik.rt.MorphoLite;

import java.nio.ByteBuffer;

/**
 * Holds one location's template and an optional image, both tied to a native slot.
 */
public abstract class BiometricSlot {

    private BiometricLocation location;

    protected ByteBuffer m_o_Pointer;
    protected Item m_o_Container;
    protected Image m_o_Image;

    protected BiometricSlot(ByteBuffer _pointer, BiometricLocation _location,
    Item _container) {
        this.m_o_Pointer = _pointer;
        this.m_o_Container = _container;
        this.location = _location;
    }

    /**
     * Clears the references without freeing native memory. Because the image is cleared too,
     * bindImage and releaseImage do nothing afterwards.
     */
    public synchronized void delete() {
        this.m_o_Pointer = null;
        this.m_o_Container = null;
        this.m_o_Image = null;
    }

    // End of generic code

    ByteBuffer pointer() {
        if (m_o_Pointer == null) {
            throw new IllegalStateException();
        }

        return m_o_Pointer;
    }

    static ByteBuffer pointer(BiometricSlot arg) {
        return arg == null ? null : arg.pointer();
    }

    @Override
    protected void finalize() {
        this.delete();
    }

    /**
     * Sends the image to the native slot only if getImage has created one. With no image, nothing
     * is bound.
     */
    void bindImage() {
        if (m_o_Image != null) {
            MLJNI.BiometricSlot_bindImage(this.pointer(),
                this.getBiometry().value(),
                m_o_Image.getWidth(),
                m_o_Image.getHeight(),
                m_o_Image.getResolution(),
                m_o_Image.getBuffer());
        }
    }

    void releaseImage() {
        if (m_o_Image != null) {
            MLJNI.BiometricSlot_ReleaseImage(this.pointer());
        }
    }

    /** Access the BiometricTemplate hold by this BiometricSlot. */
    public abstract BiometricTemplate getBiometricTemplate();

    /** Returns true if neither template and image (if any) are initialized, i.e.
     * they have a null or empty internal buffer */
    public boolean isEmpty() {
        boolean bret;

        // A slot counts as empty only when the image is missing or empty and the template is empty
        // too. The template is not checked when the image holds data.
        bret = m_o_Image == null || m_o_Image.isEmpty();

        bret = bret && getBiometricTemplate().isEmpty();

        return bret;
    }

    /** Returns the biometry of this BiometricSlot */
    public abstract BiometricModality getBiometry();

    /** Returns the position of this BiometricSlot */
    public BiometricLocation getPosition() {
        return location;
    }

    /** Access the Image hold by this BiometricSlot. */
    public Image getImage() {
        // Creates the image lazily. After the first call, bindImage and releaseImage act on this
        // image.
        if (m_o_Image == null) {
            m_o_Image = new Image();
        }

        return m_o_Image;
    }
};
