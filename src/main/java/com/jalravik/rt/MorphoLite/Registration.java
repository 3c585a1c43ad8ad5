/*
 * Wraps a native registration handle held in a ByteBuffer and mirrors its biometric sets in an
 * insertion-ordered map keyed by set id. Each add method asks the native side, through MLJNI, to
 * create a set, then wraps the returned handle with the shared container and records it. Lookups
 * by index or id read only that Java map. The alpha filter set is fetched once and cached.
 */
package com.jalravik.rt.MorphoLite;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * The Registration class.
 *
 * A registration can contain several biometric records.
 * It uses {@link BiometricSet}s to group them, keyed by their id.
 *
 * To access the different biometric records, loop from 0 to {@link #getNbSet()}
 * and call {@link #getBiometricSet(long)} for each index.
 */
public class Registration {
    /**
     * Throws IllegalStateException once delete has cleared the handle, so adding sets or fetching
     * alpha filters then fails.
     */
    ByteBuffer pointer() {
        if (pointer == null)
            throw new IllegalStateException();
        return pointer;
    }

    static ByteBuffer pointer(Registration context) {
        return context != null? context.pointer() : null;
    }

    private ByteBuffer pointer;

    private long id;

    protected Item container;

    Registration(ByteBuffer pointer,long id, Item item) {
        this.pointer = pointer;
        this.container = item;
        this.id = id;

    }

    public void delete() {
        this.pointer = null;
        this.container = null;
        this.alphaFilters = null;
    }

    public long getId() {
        return id;
    }

    /**
     * Walks the map in insertion order and returns the set at position setIndex, or null when
     * setIndex is negative or not below getNbSet(). For example, after adding ids 7 then 3, index
     * 1 gives set 3.
     */
    public BiometricSet getBiometricSet(long setIndex) {
        Iterator<BiometricSet> it = sets.values().iterator();
        BiometricSet set = null;

        for (long pos = 0; it.hasNext(); ++pos) {
            set = it.next();
            if (pos == setIndex) return set;

        }
        return null;
    }

    public BiometricSet findBiometricSetById (long id) {
        if (sets.containsKey(id))
            return sets.get(id);
        else
            return null;
    }

    /**
     * return number of biometricSets
     *
     * @return sets number
     */
    public long getNbSet() {
        return sets.size();
    }

    /**
     * Reusing an existing id replaces the map entry, and the new wrapper keeps the old one's
     * position in index order.
     */
    public FingerSet addFingerSet(long id) {
        ByteBuffer setPointer = MLJNI.Registration_addFingerSet(pointer(), id);
        FingerSet set = new FingerSet(setPointer, this.container, id);
        sets.put(id, set);
        return set;
    }

    public FaceSet addFaceSet(long id) {
        ByteBuffer setPointer = MLJNI.Registration_addFaceSet(pointer(), id);
        FaceSet set = new FaceSet(setPointer, this.container, id);
        sets.put(id, set);
        return set;
    }

    public IrisSet addIrisSet(long id) {
        ByteBuffer setPointer = MLJNI.Registration_addIrisSet(pointer(), id);
        IrisSet set = new IrisSet(setPointer, this.container, id);
        sets.put(id, set);
        return set;
    }

    public AlphaFilterSet getAlphaFilters() {
        if (alphaFilters == null) {
            alphaFilters = new AlphaFilterSet(MLJNI.Registration_getAlphaFilters(pointer()), this.container);
        }
        return alphaFilters;
    }

    LinkedHashMap<Long, BiometricSet> sets = new LinkedHashMap<Long, BiometricSet>();
    private AlphaFilterSet alphaFilters;
}
