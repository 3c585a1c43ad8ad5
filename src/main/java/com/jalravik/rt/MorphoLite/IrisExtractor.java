/*
 * Owns one native iris extractor handle. delete, explicit or from finalize, frees it once and
 * clears the handle, after which pointer() throws IllegalStateException.
 */
package com.jalravik.rt.MorphoLite;

import java.nio.ByteBuffer;

/**
 * Wraps a native iris extractor. The MorphoLite reference keeps the creating instance reachable
 * for as long as this extractor lives.
 */
public class IrisExtractor {
    private ByteBuffer pointer;

    MorphoLite m_o_Instance;

    ByteBuffer pointer() {
        if (pointer == null) {
            throw new IllegalStateException();
        }

        return pointer;
    }

    static ByteBuffer pointer(IrisExtractor arg) {
        // The null-tolerant form passes an absent extractor to native calls as a null handle.
        return arg == null ? null : arg.pointer();
    }

    IrisExtractor(ByteBuffer _pointer, MorphoLite _instance) {
        this.pointer = _pointer;
        this.m_o_Instance = _instance;
    }

    @Override
    protected void finalize() {
        this.delete();
    }

    public synchronized void delete() {
        // The null check makes repeated delete calls, and the finalizer after an explicit delete,
        // do nothing.
        if (this.pointer != null) {
            MLJNI.delete_IrisExtractor(this.pointer);
            this.pointer = null;
        }
    }
}
