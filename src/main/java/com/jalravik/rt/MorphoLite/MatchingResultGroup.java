package com.jalravik.rt.MorphoLite;

import java.nio.ByteBuffer;
import java.util.AbstractList;
import java.util.List;

/**
 * The result of the matching for one component of the biometric item BiometricModality
 * @see MatchingCandidate::getGroup
 */
public class MatchingResultGroup 
{

    /**
     * Null after delete(); getters then throw IllegalStateException.
     */
    private ByteBuffer pointer;
    
    ByteBuffer pointer()
    {
        if(this.pointer == null)
            throw new IllegalStateException();
        return this.pointer;
    }
    static ByteBuffer pointer(MatchingResultGroup g)
    {
        return (g == null ? null : g.pointer());
    }
    /**
     * Keeps the MatchingResult this group came from reachable, so its native result is not
     * finalized while the group is in use.
     */
    MatchingResult container;
    
    protected MatchingResultGroup(ByteBuffer o_Pointer, MatchingResult o_Container)
    {
        this.pointer = o_Pointer;
	this.container = o_Container;
    }

    protected void finalize()
    {
        delete();
    }

    /** Deletes this object
     @remark After this call, accessing its parts throws IllegalStateException.<br/>
     finalize() calls delete() when you forgot to call the latter.<br/>
     It is safe to call delete() more than once.
     To be safe, we advise you to explicitly call delete() instead of finalize().
     */
    public synchronized void delete()
    {
        // Only drops the handle; no native memory is released here.
        this.pointer = null;
    }
    

// ---- C/java wrapper
    
    /** The score returned for this component of this biometric item
     */
    public long getScore()
    {
        return MLJNI.MatchingResultGroup_getScore(pointer());
    }

    /** The number of Biometric segments in this group.
     */
    public long getSegmentCount()
    {
        return MLJNI.MatchingResultGroup_getSegmentCount(pointer());
    }

    /** The Biometric segment in this group
     * @see getSegments
     */
    public MatchingSegment getSegment(long index)
    {
        ByteBuffer o_Pointer = MLJNI.MatchingResultGroup_getSegment(pointer(), index);
        // Segments share this group's container, so they keep the MatchingResult reachable.
        return (o_Pointer == null ? null : new MatchingSegment(o_Pointer, this.container));
    }

    /** The type of this group
     * @see getSegment
     */
    public BiometricModality getBiometry()
    {
        return BiometricModality.valueOf(MLJNI.MatchingResultGroup_getBiometry(pointer()));
    }

// ---- List adapters
    public List<MatchingSegment> getSegments()
    {
        // Live view: every call reaches native code, and the long segment count is cast to int.
        return new AbstractList<MatchingSegment>() {
            @Override public MatchingSegment get(int index) {
                return getSegment(index);
            }
            @Override public int size() {
                return (int)getSegmentCount();
            }
        };
    }


}
