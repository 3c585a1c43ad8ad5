package com.jalravik.rt.MorphoLite;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * Called to match biometric items against the reference base held by the native matcher.
 */
public class Matcher
{
    /**
     * Wrapper of the native matcher. delete() sets it to null, after which getPointer() throws
     * instead of handing a released object to native code.
     */
    private ByteBuffer m_o_Pointer = null;
    /**
     * A non-null value marks this wrapper as the owner of the native matcher, and delete() frees
     * the matcher only in that case. Holding the reference also keeps the MorphoLite object
     * reachable for as long as this Matcher is.
     */
    private MorphoLite m_o_Instance = null;

    protected Matcher(ByteBuffer o_instance, MorphoLite o_mainInstance)
    {
        m_o_Pointer = o_instance;
        m_o_Instance = o_mainInstance;
    }

    /**
    * static method typically used while interoping with other languages
    *
    * @param nInstance   The matcher instance address to use in this MorphoLite instance
    *
    * @return            The Matcher object
    * @throws MorphoLiteException
    */
   public static Matcher getMatcher(long nInstance, MorphoLite o_MorphoLite) throws MorphoLiteException
   {
        // The main instance is null here, so this wrapper never frees the native matcher. A handle
        // that cannot be wrapped throws MorphoLiteException from MLJNI.getByteBuffer.
        return new Matcher(MLJNI.getByteBuffer(o_MorphoLite, nInstance), null);
   }

    /**
     * Every native call in this class goes through here, so any call after delete() fails in Java
     * with IllegalStateException.
     */
    ByteBuffer getPointer()
    {
        if (m_o_Pointer == null)
        {
            throw new IllegalStateException();
        }

        return m_o_Pointer;
    }

    /**
    * Method typically used while interoping with other languages:
    * returns the address of the native matcher instance
    */
    public ByteBuffer getPointerForCInterface()
    {
        if (m_o_Pointer == null)
        {
            throw new IllegalStateException();
        }
        // Returns the unwrapped native instance rather than the wrapper buffer held in
        // m_o_Pointer.
        return MLJNI.getInstanceFromMLJNIObject(m_o_Pointer);
    }

    int is_C_pointer_OK()
    {
        return MLJNI.testInstanceMatcher(MLJNI.getInstanceFromMLJNIObject(m_o_Pointer));
    }

    /**
     * Null-tolerant form: a null Matcher maps to a null native argument instead of throwing.
     */
    static ByteBuffer pointer(Matcher o_Instance)
    {
        return (o_Instance == null) ? null : o_Instance.getPointer();
    }

    /**
     * Garbage collection
     */
    protected void finalize()
    {
        // Delegates to delete(). Because delete() clears the pointer, an explicit delete()
        // followed by finalization frees the native matcher only once.
        delete();
    }

    /**
     * Deletes this Matcher instance
     */
    public synchronized void delete()
    {
        // The check runs under the lock, so concurrent or repeated calls cannot free the same
        // native matcher twice. Wrappers without a main instance (see getMatcher) are never freed
        // and keep a usable pointer.
        if (m_o_Pointer != null && m_o_Instance != null)
        {
            MLJNI.delete_Matcher(m_o_Pointer);
            m_o_Pointer = null;
        }
    }

    /**
     * Projects a biometric item into a MatchingRequest byte array.
     * The images bound to the item are released afterwards.
     * @param item                     Biometric item containing a search template.
     * @return                         The MatchingRequest returned by the native matcher.
     * @throws MorphoLiteException     if an internal error is thrown
     */
    public byte[] projectItem(Item item) throws MorphoLiteException
    {
        try
        {
            // Binding happens inside try so that images are released even when binding fails
            // partway or the native call throws. matchLatent, matchLatent2, identify and the
            // authenticate methods follow the same pattern.
            item.bindImages();
            return MLJNI.Matcher_projectItem(getPointer(), Item.pointer(item));
        }
        finally
        {
            item.releaseImages();
        }
    }

    /**
     * Provides a pin and returns the associated template buffer.
     * @param pin The subject id of the template to read
     * @return A buffer containing the template matching the input id
     */
    public byte[] readItem(String pin)
    {
        return MLJNI.Matcher_readItem(getPointer(), pin);
    }

    /**
     * Provides a pin and a biometric modality and returns the buffer containing the template associated with the input id for the involved modality
     * @param pin The subject id of the template to read
     * @param type The modality of the template
     * @return A buffer containing the template matching with the input id and the specified modality
     */
    public byte[] readItem(String pin, BiometricModality type)
    {
        return MLJNI.Matcher_readItem2(getPointer(), pin, type.value());
    }

    /**
     * Retrieves all pins inserted in the biometry base of the current Matcher instance
     * @return The pin list
     */
    public List<String> getPinList()
    {
        PinList pinList = new PinList(MLJNI.Matcher_getPinList(getPointer()));
        return pinList.getPins();
    }

    /**
     * Provides a biometric modality and retrieves all pins inserted in the biometry base for this modality.
     * @param type The modality of the template
     * @return The pin list
     */
    public List<String> getPinList(BiometricModality type)
    {
        PinList pinList = new PinList(MLJNI.Matcher_getPinList2(getPointer(), type.value()));
        return pinList.getPins();
    }

    /**
     * Result of a latent check: whether the item is latent, and the data returned with it.
     */
    public static class AntiLatencyResult
    {
        public final boolean isLatent;
        public final byte[] buffer;
        public final ByteBuffer template;

        /**
         * Leaves template null. matchLatent builds its results with this constructor.
         */
        public AntiLatencyResult(boolean isLatent, byte[] buffer)
        {
            this.isLatent = isLatent;
            this.buffer = buffer;
            template = null;
        }

        public AntiLatencyResult(boolean isLatent, byte[] buffer, ByteBuffer template)
        {
            this.isLatent = isLatent;
            this.buffer = buffer;
            this.template = template;
        }
    }

    /**
     * Checks if a biometric item contains a latent template and retrieves the data returned by the native matcher.
     * @param item            Biometric item containing the template to check.
     * @param authorizedtypes List with the authorized formats for the returned template
     * @return                The latent flag and the returned data.
     * @throws MorphoLiteException Thrown if an internal error occurs.
     */
    public AntiLatencyResult matchLatent(Item item, List<byte[]> authorizedtypes)
            throws MorphoLiteException
    {
        try
        {
            item.bindImages();
            // One-element out parameter, read back at index 0 after the call.
            boolean[] latentRet = new boolean[1];
            // The list becomes an Object[] of byte[]. A null list throws NullPointerException
            // here, after binding, and the finally block still releases the images.
            byte[] data = MLJNI.Matcher_matchLatent(getPointer(), Item.pointer(item), authorizedtypes.toArray(), latentRet);
            // The two-argument constructor is used, so template is always null in results from
            // this method.
            return new AntiLatencyResult(latentRet[0], data);
        }
        finally
        {
            item.releaseImages();
        }
    }

    /**
     * Checks if a biometric item contains a latent template and retrieves the result built by the native matcher.
     * @param item            Biometric item containing the template to check.
     * @param authorizedtypes List with the authorized formats for the returned template
     * @return                The result of the latent check.
     * @throws MorphoLiteException Thrown if an internal error occurs.
     */
    public AntiLatencyResult matchLatent2(Item item, List<byte[]> authorizedtypes)
            throws MorphoLiteException
    {
        try
        {
            item.bindImages();
            // The result object comes from the native call, and this method returns it unchanged.
            return MLJNI.Matcher_matchLatent(getPointer(), Item.pointer(item), authorizedtypes.toArray());
        }
        finally
        {
            item.releaseImages();
        }
    }

    /**
     * Number of persons and internal threshold of the Most Frequent Users.
     */
    public static class NbPerson
    {
        public final long numPerson;
        public final long internalThreshold;

        public NbPerson(long numPerson, long internalThreshold)
        {
            this.numPerson = numPerson;
            this.internalThreshold = internalThreshold;
        }
    }

    /**
     * Gets the Most Frequent Users settings.
     * @return Number of persons and internal threshold
     */
    public NbPerson MFU_getNbPerson()
    {
        // One-element out parameters, read back at index 0 after the native call.
        long[] numPerson = new long[1];
        long[] threshold = new long[1];
        MLJNI.Matcher_MFU_getNbPerson(getPointer(), numPerson, threshold);
        return new NbPerson(numPerson[0], threshold[0]);
    }

    /**
     * Sets the maximum number of users of the base.
     * @param nMaxUsers Maximum number of users
     */
    public void setBaseNbMaxUsers(long nMaxUsers)
    {
        MLJNI.Matcher_setBaseNbMaxUsers( getPointer(), nMaxUsers );
    }

    /**
     * Creates a sub base containing templates that match the specified modality and the specified filters.
     * @param type          The modality the sub base must contain.
     * @param searchFilters Search Alpha Filters
     * @param enrollFilters Enroll Alpha Filters
     */
    public void createSubBase(BiometricModality type, AlphaFilterSet searchFilters, AlphaFilterSet enrollFilters)
    {
        // A new default set is created on every call and stands in for whichever filter is null.
        // When both filters are null, they share this same instance.
        AlphaFilterSet o_Default = new AlphaFilterSet();
        ByteBuffer o_Search = searchFilters != null ? searchFilters.pointer() : o_Default.pointer();
        ByteBuffer o_Enroll = enrollFilters != null ? enrollFilters.pointer() : o_Default.pointer();
        MLJNI.Matcher_createSubBase(getPointer(), type.value(), o_Search, o_Enroll);
    }

    /**
     * Creates a sub base containing templates that match the specified modality and the specified filters.
     * @param type          The modality the sub base must contain.
     * @param searchFilters Search Alpha Filters
     */
    public void createSubBase(BiometricModality type, AlphaFilterSet searchFilters)
    {
        AlphaFilterSet o_Default = new AlphaFilterSet();
        ByteBuffer o_Search = searchFilters != null ? searchFilters.pointer() : o_Default.pointer();
        // This overload always uses the default set for enrolment filters.
        ByteBuffer o_Enroll = o_Default.pointer();
        MLJNI.Matcher_createSubBase(getPointer(), type.value(), o_Search, o_Enroll);
    }

    /**
     * Creates a sub base containing templates that match the specified modality.
     * @param type        The modality the sub base must contain.
     */
    public void createSubBase(BiometricModality type)
    {
        // Unlike the overloads above, this one passes nulls straight to native code instead of
        // replacing them with a default AlphaFilterSet.
        MLJNI.Matcher_createSubBase(getPointer(), type.value(), null, null);
    }

    /**
     * Gets the current number of items loaded in the base.
     * @return    The number of items.
     */
    public long getNbItem()
    {
        return MLJNI.Matcher_getNbItem(getPointer());
    }

    /**
     * Gets the current number of items of the given modality.
     * @param type The biometric type to count.
     * @return The number of items.
     * @see BiometricModality
     */
    public long getNbItem(BiometricModality type)
    {
        return MLJNI.Matcher_getNbItem2(getPointer(), type.value());
    }

    /**
     * Lets the most frequent users threshold be calculated automatically.
     */
    public void MFU_setNbPersonAuto()
    {
        MLJNI.Matcher_MFU_setNbPersonAuto(getPointer());
    }

    /**
     * Sets the most frequent user threshold manually.
     * @param nbPerson Value of the threshold (number of maximum users).
     */
    public void MFU_setNbPerson(Long nbPerson)
    {
        // Boxed Long: null is not rejected here and is passed on to the native call.
        MLJNI.Matcher_MFU_setNbPerson(getPointer(), nbPerson);
    }

    /**
     * Sets the MFU threshold at half the base population size.
     */
    public void MFU_setNbPersonHalfLife()
    {
        MLJNI.Matcher_MFU_setNbPersonHalfLife(getPointer());
    }

    /**
     * Sets a pin as a VIP.
     * @param pin The pin to set
     */
    public void MFU_setVIP(String pin)
    {
        MLJNI.Matcher_MFU_setVIP(getPointer(), pin);
    }

    /**
     * Unselects all pins, which have been selected by selectPinForDiag().
     */
    public void unselectAllPinsForDiag()
    {
        MLJNI.Matcher_unselectAllPinsForDiag(getPointer());
    }

    /**
     * Inserts a template into the biometry base.
     * @param psTemplateBinaryData Template data.
     */
    public void insertItem(byte[] psTemplateBinaryData)
    {
        MLJNI.Matcher_insertItem(getPointer(), psTemplateBinaryData);
    }

    /**
     * Deletes a given pin-biometric pair in biometry base.
     * @param id ID of the pin-biometric pair to delete
     */
    public void removeItem(String id)
    {
        MLJNI.Matcher_removeItem(getPointer(), id);
    }

    /**
     * Deletes in biometry base a given pin-biometric pair for the specified biometric modality.
     * @param id ID of the pin-biometric pair to delete
     * @param type Biometric modality of the pin-biometric pair to delete
     */
    public void removeItem(String id, BiometricModality type)
    {
        MLJNI.Matcher_removeItem2(getPointer(), id, type.value());
    }

    /**
     * Can be used to recognize which enrolled user has the closest biometry to the one presented as input.
     * @param item                 Biometric item containing the biometry used for the identification.
     * @param s32Score             Score value passed to the native matcher.
     * @param stats                Performance statistics about identification.
     * @return                     The matching result, or null if none is returned.
     * @throws MorphoLiteException Thrown if an internal error occurs.
     */
    public MatchingResult identify(Item item, long s32Score, Stats stats) throws MorphoLiteException
    {
        try
        {
            item.bindImages();
            ByteBuffer o_MLB = MLJNI.Matcher_identify(getPointer(), Item.pointer(item), s32Score, Stats.pointer(stats));
            // A null result from native code is returned as null rather than raised as an
            // exception. The other matching methods behave the same way.
            return (o_MLB == null) ? null : new MatchingResult(o_MLB);
        }
        finally
        {
            item.releaseImages();
        }
    }

    /**
     * Can be used to recognize which enrolled user has the closest biometry to the one presented as input.
     * @param item                 Biometric item containing the biometry used for the identification.
     * @param s32Score             Score value passed to the native matcher.
     * @param ps32SuspiciousScore  Suspicious score value passed to the native matcher.
     * @param emptyArg             Additional value passed to the native matcher.
     * @param stats                Performance statistics about identification.
     * @return                     The matching result, or null if none is returned.
     * @throws MorphoLiteException Thrown if an internal error occurs.
     */
    public MatchingResult identifyAccessControl(Item item, long s32Score, long ps32SuspiciousScore, long emptyArg, Stats stats)
            throws MorphoLiteException
    {
        try
        {
            // Bound inside the try, as in the other matching methods, so a failed binding still
            // releases the images already bound.
            item.bindImages();
            ByteBuffer o_MLB = MLJNI.Matcher_identifyAccessControl(getPointer(), Item.pointer(item), s32Score, ps32SuspiciousScore, emptyArg, Stats.pointer(stats));
            return (o_MLB == null) ? null : new MatchingResult(o_MLB);
        }
        finally
        {
            item.releaseImages();
        }
    }

    /**
     * Gets the counter value associated with the input user ("pin").
     * @return The counter value.
     */
    public long MFU_getCounter(String pin)
    {
        return MLJNI.Matcher_MFU_getCounter(getPointer(), pin);
    }

    /**
     * Sets the counter value associated with the input user ("pin").
     */
    public void MFU_setCounter(String pin, long counter)
    {
        MLJNI.Matcher_MFU_setCounter(getPointer(), pin, counter);
    }

    /**
     * Can be used to check that the templates of the biometric item and the refItem are the same.
     * @param item                 Biometric item containing a search template.
     * @param refItem              Reference biometric item.
     * @param emptyArg             Additional value passed to the native matcher.
     * @return                     The matching result, or null if none is returned.
     * @throws MorphoLiteException Thrown if an internal error occurs.
     */
    public MatchingResult authenticate(Item item, Item refItem, long emptyArg)
            throws MorphoLiteException
    {
        try
        {
            // The reference item is bound before the search item and is released first in the
            // finally block. Both releases run even if binding the search item fails.
            refItem.bindImages();
            item.bindImages();
            ByteBuffer o_MLB = MLJNI.Matcher_authenticate(getPointer(), Item.pointer(item), Item.pointer(refItem), emptyArg);
            return (o_MLB == null) ? null : new MatchingResult(o_MLB);
        }
        finally
        {
            refItem.releaseImages();
            item.releaseImages();
        }
    }

    public MatchingResult authenticateAccessControl(Item item, Item refItem, long emptyArg)
            throws MorphoLiteException
    {
        try
        {
            refItem.bindImages();
            item.bindImages();
            ByteBuffer o_MLB = MLJNI.Matcher_authenticateAccessControl(getPointer(), Item.pointer(item), Item.pointer(refItem), emptyArg);
            return (o_MLB == null) ? null : new MatchingResult(o_MLB);
        }
        finally
        {
            refItem.releaseImages();
            item.releaseImages();
        }
    }

    /**
     * Selects a pin for diagnostic mode.
     * @param pin The subject id to select
     */
    public void selectPinForDiag(String pin)
    {
        MLJNI.Matcher_selectPinForDiag(getPointer(), pin);
    }
}
