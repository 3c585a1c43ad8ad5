package com.jalravik.rt.MorphoLite;

import java.nio.ByteBuffer;
import java.util.AbstractList;
import java.util.List;

/**
 * Results of a matching. The Matching software matches the provided query against templates stores.<br/>
 * Each candidate store is reported as a MatchingCandidate.
 * @see Matcher
 */
public class MatchingResult
{
    /**
     * Native handle owned by this object. delete() frees it once and then sets it to null.
     */
    private ByteBuffer m_o_Pointer;
    private ByteBuffer getPointer()
    {
        if(this.m_o_Pointer == null)
            throw new IllegalStateException();
        return this.m_o_Pointer;
    }
    static ByteBuffer pointer(MatchingResult r)
    {
        return (r == null ? null : r.getPointer());
    }
    public MatchingResult(ByteBuffer m_o_Pointer)
    {
        this.m_o_Pointer = m_o_Pointer;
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
        // The null check makes repeated delete() calls, including the one from finalize, do
        // nothing.
        if(this.m_o_Pointer != null)
        {
            MLJNI.delete_MatchingResult(getPointer());
            this.m_o_Pointer = null;
        }
    }


    /** Gets the searched pin for which this result stands
    */
    public String getSearchPin()
    {
        return MLJNI.MatchingResult_getSearchPin(getPointer());
    }

    /** Gets the matching score.
        @return Returns the score.
   */
    public long getScore()
    {
        return MLJNI.MatchingResult_getScore(getPointer());
    }

    /** Gets a byte array with the matching diagnostic data
        @return Returns the array bytes.
    */
    public byte [] getDiag()
    {
        return MLJNI.MatchingResult_getDiag(getPointer());
    }

    /** Gets the number of matching result candidate
     @see getCandidate
     */
    public long getCandidateCount()
    {
        return MLJNI.MatchingResult_getCandidateCount(getPointer());
    }

    /** Gets information about one candidate template store against the query
     @see Matcher::match
     */
    public MatchingCandidate getCandidate(long index)
    {
        ByteBuffer o_Pointer = MLJNI.MatchingResult_getCandidate(getPointer(), index);
        // Each candidate gets this result as its container, so this result stays reachable for as
        // long as the candidate is.
        return (o_Pointer == null ? null : new MatchingCandidate(o_Pointer, this));
    }

    /** List adapter for getCandidate
     @see getCandidate
     */
    public List<MatchingCandidate> getCandidates()
    {
        // Live view over the native candidates: size() casts the native long count to int, and
        // get() wraps a new MatchingCandidate on each call, which may be null.
        return new AbstractList<MatchingCandidate>() {
            @Override public MatchingCandidate get(int index) {
                return getCandidate(index);
            }
            @Override public int size() {
                return (int)getCandidateCount();
            }
        };
    }

    /**
     * Plain holder. The long arguments are boxed into the Long fields.
     */
    public static class MatchingResultVur
    {
        public MatchingResultVur(boolean isHit, long nBestIndex, long nBestScore)
        {
            this.isHit = isHit;
            this.bestIndex = nBestIndex;
            this.bestScore = nBestScore;
        }
        public boolean isHit;
        public Long bestIndex;
        public Long bestScore;
    }

}
