package com.jalravik.rt.MorphoLite;

import java.nio.ByteBuffer;
import java.util.AbstractList;
import java.util.List;

/**
 * A list of pins
 */
class PinList
{

    /**
     * Native list handle owned by this object; delete() frees it once and sets it to null.
     */
    private ByteBuffer pointer;
    ByteBuffer pointer()
    {
        if(this.pointer == null)
            throw new IllegalStateException();
        return this.pointer;
    }
    static ByteBuffer pointer(PinList l)
    {
        return (l == null ? null : l.pointer());
    }

    PinList(ByteBuffer o_Pointer)
    {
        this.pointer = o_Pointer;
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
        // The null check makes delete() idempotent, so the later finalize call does nothing.
        if(this.pointer != null)
        {
            MLJNI.delete_PinList(this.pointer);
            this.pointer = null;
        }
    }


 // ------------------------------

    /** Number of pin in the list
     @see getPin
    */
    protected long getNumPin()
    {
        return MLJNI.PinList_getNumPin(pointer());
    }

    /** Access a single pin of the list
     @see getNumPin
     @see getPins
    */
    public String getPin(long index)
    {
        return MLJNI.PinList_getPin(pointer(), index);
    }

    /** List adapter for getPin
     @see getNumPin
     @see getPin
     */
    public List<String> getPins()
    {
        // Live view: size() casts the native long count to int, and get() fetches each pin from
        // native code on every call, with no caching.
        return new AbstractList<String>() {
            @Override public String get(int index) {
                return getPin(index);
            }
            @Override public int size() {
                return (int)getNumPin();
            }
        };
    }


}
