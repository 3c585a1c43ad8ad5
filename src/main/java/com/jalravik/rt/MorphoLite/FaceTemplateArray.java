/*
 * A List view over a native face template array. Size and each element are read from native code
 * on every call, and delete frees the array once.
 */
package com.jalravik.rt.MorphoLite;

import java.nio.ByteBuffer;
import java.util.AbstractList;

class FaceTemplateArray extends AbstractList<FaceTemplate> {

    private ByteBuffer pointer;

    ByteBuffer pointer() {
        if (pointer == null) {
            throw new IllegalStateException();
        }

        return pointer;
    }

    static ByteBuffer pointer(FaceTemplateArray arg) {
        return arg == null ? null : arg.pointer();
    }

    protected FaceTemplateArray(ByteBuffer _pointer) {
        this.pointer = _pointer;
    }

    @Override
    protected void finalize() {
        this.delete();
    }

    public synchronized void delete() {
        if (this.pointer != null) {
            MLJNI.delete_FaceTemplateArray(this.pointer());
        }

        this.pointer = null;
    }

    // End of generic code

    @Override
    public FaceTemplate get(int i) {
        // Each call returns a new wrapper whose container is this array, so deleting that
        // FaceTemplate does not free its native element.
        return new FaceTemplate(MLJNI.FaceTemplateArray_get(
            this.pointer(), i), this);
    }

    @Override
    public int size() {
        return MLJNI.FaceTemplateArray_size(this.pointer());
    }

}
