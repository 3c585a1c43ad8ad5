package com.jalravik.rt.MorphoLite;

import java.nio.ByteBuffer;

/**
 * Java handle to a native filter set. The container, when set, is the Item that owns the native
 * object.
 */
public class AlphaFilterSet {

    private ByteBuffer pointer;
    private Item container;


    /**
     * Throws IllegalStateException after delete, so a null handle never reaches a native call.
     */
    ByteBuffer pointer() {
        if (pointer == null) {
            throw new IllegalStateException();
        }

        return pointer;
    }

    /**
     * A null set maps to a null handle, which lets native calls treat the filter set as optional.
     */
    static ByteBuffer pointer(AlphaFilterSet arg) {
        return arg == null ? null : arg.pointer();
    }

    /**
     * Wraps an existing native object. When a container is given, the container owns that object
     * and delete does not free it.
     */
    AlphaFilterSet(ByteBuffer _pointer, Item _container) {
        this.pointer = _pointer;
        this.container = _container;
    }

    /**
     * Creates a new native set owned by this object; delete frees it.
     */
    public AlphaFilterSet() {
        this.pointer = MLJNI.new_AlphaFilterSet();
    }

    @Override
    protected void finalize() {
        this.delete();
    }

    /**
     * Synchronized and idempotent, so an explicit call and the finalizer free the native set only
     * once.
     */
    public synchronized void delete() {
        if (this.pointer != null) {
            if (this.container == null) {
                MLJNI.delete_AlphaFilterSet(pointer(), true);
            }

            this.container = null;
            this.pointer = null;
        }
    }

    // End of generic code

    /**
     * Add a filter for a numeric attribute. Filters are additional parameters added to biometric search. template members (enrolls / identities)
     * will actually considered for a comparison only if satisfy these filters
     * @param index index of attribute into attribute buffer
     * @param operation NumericOperation to compare attribute against filter value
     * @param filterMin filter min value. To be used as lower bound if operation is
     * NumericOperation.IS_BETWEEN.
     * @param filterMax filter max value. To be used as upper bound if operation is
     * NumericOperation.IS_BETWEEN.
     * Not used in other cases. */
    public void addNumericFilter(long index, NumericOperation operation, long filterMin, long filterMax) {
        // Throws IllegalStateException once deleted.
        MLJNI.AlphaFilterSet_addNumericFilter(pointer(), index, operation.value(), filterMin, filterMax);
    }

    /**
     * Add a filter for a binary attribute. Filters are additional parameters added
     * to biometric search.
     * Template members (enrolls / identities) will be used for a comparison only if
     * satisfy these filters
     * @param index index of attribute into attribute buffer
     * @param operation BinaryOperation to compare attribute against filter value
     * @param filter filter to be used */
    public void addBinaryFilter(int index, BinaryOperation operation, byte[] filter) {
        MLJNI.AlphaFilterSet_addBinaryFilter(this.pointer(), index, operation.getValue(), filter);
    }

}
