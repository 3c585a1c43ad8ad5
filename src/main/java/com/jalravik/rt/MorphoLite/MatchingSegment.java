/*
 * Read view of one native matching segment. The score and the two slot locations are fetched from
 * native code on each call, and each location comes back as a new MatchingSegmentId. The segment
 * owns no native memory.
 */
package com.jalravik.rt.MorphoLite;

import java.nio.ByteBuffer;

/**
 * The matching of one search slot against one reference slot, inside a MatchingResultGroup.
 */
public class MatchingSegment
{
    private ByteBuffer pointer;

    ByteBuffer pointer()
    {
        // After delete, every getter throws IllegalStateException rather than pass a null handle
        // to native code.
        if(this.pointer == null)
            throw new IllegalStateException();
        return this.pointer;
    }
    static ByteBuffer pointer(MatchingSegment s)
    {
        return (s == null ? null : s.pointer());
    }

    /**
     * Keeps the MatchingResult this segment came from reachable, so its native result is not
     * finalized while the segment is in use.
     */
    MatchingResult container;

    MatchingSegment(ByteBuffer o_Pointer, MatchingResult o_Container)
    {
        this.pointer = o_Pointer;
        this.container = o_Container;
    }

    /** Only drops the handle; no native memory is released here. */
    public synchronized void delete()
    {
        this.pointer = null;
    }

    /** The score of this segment */
    public long getScore()
    {
        // The score is read anew from the native segment on every call.
        return MLJNI.MatchingSegment_getScore(pointer());
    }

    /** Where the reference slot sits in the reference item */
    public MatchingSegmentId getRefIds()
    {
        // A fresh wrapper on each call; it holds no reference back to this segment or to its
        // MatchingResult.
        return new MatchingSegmentId(MLJNI.MatchingSegment_getRefIds(pointer()));
    }

    /** Where the search slot sits in the search item */
    public MatchingSegmentId getSearchIds()
    {
        return new MatchingSegmentId(MLJNI.MatchingSegment_getSearchIds(pointer()));
    }
}
