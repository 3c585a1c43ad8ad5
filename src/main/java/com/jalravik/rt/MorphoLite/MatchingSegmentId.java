/*
 * Read-only view of a native segment id. Each getter reads one field from native memory through
 * the handle, and the position integer is converted back to a BiometricLocation.
 */
package com.jalravik.rt.MorphoLite;

import java.nio.ByteBuffer;

/**
 * Locates a slot in an item: registration id, set id and position.
 */
public class MatchingSegmentId
{
    private ByteBuffer pointer;

    ByteBuffer pointer()
    {
        // The handle is only null if the object was constructed with null.
        if(this.pointer == null)
            throw new IllegalStateException();
        return this.pointer;
    }

    MatchingSegmentId(ByteBuffer o_Pointer)
    {
        this.pointer = o_Pointer;
    }

    public long getSetId()
    {
        return MLJNI.MatchingSegmentId_SetId_get(pointer());
    }

    public long getRegistrationId()
    {
        return MLJNI.MatchingSegmentId_RegistrationId_get(pointer());
    }

    public BiometricLocation getPosition()
    {
        return BiometricLocation.valueOf(MLJNI.MatchingSegmentId_position_get(pointer()));
    }
}
