package com.jalravik.rt.MorphoLite;

import java.nio.ByteBuffer;
import java.util.AbstractList;
import java.util.List;

/**
 * Results of the matching of one candidate store at a given matching step
 * @see Matcher
 */
public class MatchingCandidate 
{
    /**
     * Native handle. It becomes null once delete() has run, and after that every getter throws
     * IllegalStateException.
     */
    private ByteBuffer pointer;
    
    ByteBuffer pointer()
    {
        if(this.pointer == null)
            throw new IllegalStateException();
        return this.pointer;
    }
    /**
     * Null-tolerant accessor for native calls that take an optional candidate. It still throws if
     * the candidate has been deleted.
     */
    static ByteBuffer pointer(MatchingCandidate c)
    {
        return (c == null ? null : c.pointer());
    }
    /**
     * Keeps the owning MatchingResult reachable, so its finalize, which frees the native result,
     * cannot run while this candidate is in use.
     */
    MatchingResult container;
    
    MatchingCandidate(ByteBuffer o_Pointer, MatchingResult o_Container)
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
        // Unlike MatchingResult.delete(), nothing native is released here; the handle is only
        // dropped.
        this.pointer = null;
    }
    

   

    /** Gets the pin matched to provided search pin by this candidate store
     */
    public String getPin()
    {
        return MLJNI.MatchingCandidate_getPin(pointer());
    }

    /** Gets the score of the matching step for this store.
     */
    public long getScore()
    {
        return MLJNI.MatchingCandidate_getScore(pointer());
    }

    /** Gets the number of detailed score for each biometric component of the stores.
     */
    public long getGroupCount()
    {
        return MLJNI.MatchingCandidate_getGroupCount(pointer());
    }
    /** Gets the detailed score for one biometric component of the store.
     @see getGroups
     */
    public MatchingResultGroup getGroup(long index)
    {
        // A null native handle gives a null group instead of a wrapper.
        ByteBuffer o_Pointer = MLJNI.MatchingCandidate_getGroup(pointer(), index);
        return (o_Pointer == null ? null : new MatchingResultGroup(o_Pointer, this.container));
    }

    /** List adapter for getGroup
     @see getGroup
     */
    public List<MatchingResultGroup> getGroups()
    {
        // Live view: size() and each get() query native code on every call, and each get() builds
        // a new group wrapper that shares this candidate's container.
        return new AbstractList<MatchingResultGroup>() {
            @Override public MatchingResultGroup get(int index) {
                return getGroup(index);
            }
            @Override public int size() {
                return (int)getGroupCount();
            }
        };
    }

}
