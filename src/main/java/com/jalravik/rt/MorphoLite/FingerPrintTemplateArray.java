/*
 * Bridges Java template lists and native template arrays. create copies each template's bytes and
 * format into a new native array. get wraps each native element in a FingerPrintTemplate whose
 * container is this array, so only this array's delete frees native memory.
 */
package com.jalravik.rt.MorphoLite;

import java.nio.ByteBuffer;
import java.util.AbstractList;
import java.util.List;

/**
 * Read-only list over a native fingerprint template array. Both size and get query the native
 * side on every call.
 */
class FingerPrintTemplateArray extends AbstractList<FingerPrintTemplate> {

    private ByteBuffer pointer;

    /**
     * Throws IllegalStateException once delete has cleared the handle, so later calls fail in Java
     * instead of passing null to native code.
     */
    ByteBuffer pointer() {
        if (pointer == null) {
            throw new IllegalStateException();
        }

        return pointer;
    }

    /**
     * The static form lets callers pass a null array through to a native call as a null handle.
     */
    static ByteBuffer pointer(FingerPrintTemplateArray arg) {
        return arg == null ? null : arg.pointer();
    }

    protected FingerPrintTemplateArray(ByteBuffer _pointer) {
        this.pointer = _pointer;
    }

    /**
     * Copies the templates of a Java list into a new native array.
     */
    static FingerPrintTemplateArray create(List<FingerPrintTemplate> templates) {
        // An empty list gives a native array of size 0 and no copy calls. The loop passes bytes
        // and format rather than handles, so the array keeps no reference to the Java templates.
        FingerPrintTemplateArray array = new FingerPrintTemplateArray(MLJNI.new_FingerPrintTemplateArray(templates.size()));
        for (int i = 0; i < templates.size(); i++) {
            FingerPrintTemplate t = templates.get(i);
            MLJNI.FingerPrintTemplateArray_setTemplate(array.pointer(), i, t.getTemplateBuffer(), t.getFormat().value());
        }
        return array;
    }

    @Override
    protected void finalize() {
        this.delete();
    }

    public synchronized void delete() {
        if (this.pointer != null) {
            MLJNI.delete_FingerPrintTemplateArray(this.pointer());
        }

        this.pointer = null;
    }

    // End of generic code

    @Override
    public FingerPrintTemplate get(int i) {
        // Each call builds a new wrapper; with this array as container, deleting that wrapper
        // leaves the native element alone.
        return new FingerPrintTemplate(MLJNI.FingerPrintTemplateArray_get(
            this.pointer(), i), this);
    }

    @Override
    public int size() {
        return MLJNI.FingerPrintTemplateArray_size(this.pointer());
    }

}
