/*
 * Wraps a native statistics handle and reads extraction and match times from it through MLJNI
 * getters. delete, also run by finalize, only drops the Java reference, after which both getters
 * throw IllegalStateException.
 */
package com.jalravik.rt.MorphoLite;

import java.nio.ByteBuffer;

public class Stats {
    ByteBuffer pointer() {
        if (pointer == null)
            throw new IllegalStateException();
        return pointer;
    }


    static ByteBuffer pointer(Stats value) {
        return value != null? value.pointer() : null;
    }

    private ByteBuffer pointer;

    protected Stats(ByteBuffer pointer) {
        this.pointer = pointer;
    }

    @Override
    protected void finalize() {
        delete();
    }

    public Stats() {
        this(MLJNI.new_Stats());
    }

    public synchronized void delete() {
        this.pointer = null;
    }

    public double getM_timeExtract() {
        return MLJNI.Stats_m_timeExtract_get(pointer());
    }

    public double getM_timeMatch() {
        return MLJNI.Stats_m_timeMatch_get(pointer());
    }
}
