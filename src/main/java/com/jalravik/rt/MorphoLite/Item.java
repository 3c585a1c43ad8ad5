/*
 * Owns a native item created from a pin and mirrors its structure in Java. addRegistration creates
 * each native registration and keeps its wrapper in insertion order. bindImages and releaseImages
 * walk registrations, then their sets, then each set's slots, in that order. bindImages runs
 * before a matching and releaseImages undoes it.
 */
package com.jalravik.rt.MorphoLite;

import java.nio.ByteBuffer;
import java.util.LinkedHashMap;

/**
 * A biometric item: the data of one person (pin) to enrol or to search, grouped in
 * {@link Registration}s.
 */
public class Item {

    private ByteBuffer pointer;
    private AlphaFilterSet alphaFilters;

    /**
     * Keyed by registration id. Adding an id twice replaces the wrapper in this map, while the
     * native side receives a second addRegistration call.
     */
    final LinkedHashMap<Long, Registration> registrations = new LinkedHashMap<Long, Registration>();

    ByteBuffer pointer() {
        if (pointer == null) {
            throw new IllegalStateException();
        }

        return pointer;
    }

    static ByteBuffer pointer(Item arg) {
        return arg == null ? null : arg.pointer();
    }

    /**
     * @param id the pin of the person this item stands for
     */
    public Item(String id) {
        this.pointer = MLJNI.new_Item(id);
    }

    @Override
    protected void finalize() {
        this.delete();
    }

    /**
     * Dropping the cached filter set below makes a later getAlphaFilters call reach pointer() and
     * throw, instead of returning a wrapper over freed memory.
     */
    public synchronized void delete() {
        if (this.pointer != null) {
            MLJNI.delete_Item(this.pointer);
            this.pointer = null;
        }
        this.alphaFilters = null;
    }

    // End of generic code

    /**
     * Adds a registration with the given id and returns it.
     */
    public Registration addRegistration(long id) {
        // pointer() throws IllegalStateException after delete, so no registration can be added to
        // a freed item.
        Registration registration = new Registration(MLJNI.Item_addRegistration(pointer(), id), id, this);
        registrations.put(id, registration);
        return registration;
    }

    /**
     * Created on the first call and cached, like Registration.getAlphaFilters.
     */
    public AlphaFilterSet getAlphaFilters() {
        if (alphaFilters == null) {
            alphaFilters = new AlphaFilterSet(MLJNI.Item_getAlphaFilters(pointer()), this);
        }
        return alphaFilters;
    }

    /** Sends the images of every slot to the native slots before a matching. */
    void bindImages() {
        // The order follows registration insertion and each set's slot list, the same order
        // releaseImages uses.
        for (Registration registration : registrations.values()) {
            for (BiometricSet set : registration.sets.values()) {
                for (BiometricSlot slot : set.m_o_Slots) {
                    slot.bindImage();
                }
            }
        }
    }

    /** Releases the images bound by bindImages. */
    void releaseImages() {
        for (Registration registration : registrations.values()) {
            for (BiometricSet set : registration.sets.values()) {
                for (BiometricSlot slot : set.m_o_Slots) {
                    slot.releaseImage();
                }
            }
        }
    }
}
