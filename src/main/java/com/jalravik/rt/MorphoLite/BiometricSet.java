/*
 * Abstract base that pairs a native handle with its container, an id and a Java list of slots.
 * Subclasses supply the modality.
 */
package com.jalravik.rt.MorphoLite;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public abstract class BiometricSet {

    protected ByteBuffer m_o_Pointer;
    protected Item m_o_Container;
    protected long m_l_Id;

    final ArrayList<BiometricSlot> m_o_Slots = new
            ArrayList<BiometricSlot>();


    protected BiometricSet(ByteBuffer _pointer, Item _container, long _id) {
        this.m_o_Pointer = _pointer;
        this.m_o_Container = _container;
        this.m_l_Id = _id;
    }

    /**
     * Throws IllegalStateException once delete has cleared the handle. The static overload returns
     * null for a null set.
     */
    ByteBuffer pointer() {
        if (m_o_Pointer == null) {
            throw new IllegalStateException();
        }

        return m_o_Pointer;
    }

    static ByteBuffer pointer(BiometricSet arg) {
        return arg == null ? null : arg.pointer();
    }

    /**
     * Only drops the references. No native release call is made here.
     */
    public void delete() {
        this.m_o_Pointer = null;
        this.m_o_Container = null;
    }

    /** Returns the number of BiometricSlots in this BiometricSet */
    public long size() {
        // Counts the Java-side slot list, not anything queried from native code.
        return this.m_o_Slots.size();
    }

    /** Returns the unique id of this BiometricSet. */
    public long getId() {
        return this.m_l_Id;
    }

    /** Returns the type of this BiometricSet */
    public abstract BiometricModality getType();
};
