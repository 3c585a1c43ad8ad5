/*
 * Declares the static native entry points into the MorphoLite library, plus a few Java helpers
 * that convert between wrapper objects and raw native handles. Nearly every native method takes
 * the ByteBuffer of the native object it acts on as its first argument o_, and new_/create methods
 * return such buffers for later calls. Matcher, for example, passes its own buffer from
 * getPointer() into each Matcher_ method and wraps buffers that come back in Java result types.
 * The static block must finish before any of these methods is used, and the getHandle and
 * getByteBuffer helpers turn failed lookups into MorphoLiteException.
 */
package com.jalravik.rt.MorphoLite;

import java.nio.ByteBuffer;

/**
 * Native methods for the MorphoLite library.
 *
 */
public class MLJNI
{
    /**
     * Runs once, when MLJNI is first used. Loader.load() comes before initialize() because
     * initialize is native and can only be called once its implementation is linked; otherwise the
     * call fails with UnsatisfiedLinkError.
     */
    static
    {
        Loader.load();
        // The int returned by initialize is discarded here, so a failure code it reports does not
        // stop class initialization.
        initialize();
    }

    static native int initialize();

    /**
     * A zero handle from MorphoLite_get_handle means the native lookup found nothing, so it
     * becomes a checked exception instead of a zero that could reach later native calls.
     */
    private static void ensureNonNullHandle(long nHandle) throws MorphoLiteException
    {
        if (nHandle == 0)
        {
            throw new MorphoLiteException("Unable to retrieve object pointer");
        }
    }

    /**
     * Same check for buffer results, with the same message, so the exception text alone does not
     * show which helper raised it.
     */
    private static void ensureNonNullInstance(Object o) throws MorphoLiteException
    {
        if (o == null)
        {
            throw new MorphoLiteException("Unable to retrieve object pointer");
        }
    }

    // Get the native handle of a wrapped object
    static long getHandle(Matcher o_Matcher) throws MorphoLiteException
    {
        // The second argument selects the kind of wrapped object: 0 for Matcher, 1 for
        // AlphaFilterSet, 2 for Item. Each overload must keep its own code. For example,
        // getHandle(matcher) sends type 0, and a returned 0 is thrown as an exception, never
        // returned.
        long nHandle = MorphoLite_get_handle(o_Matcher.getPointer(), 0);
        ensureNonNullHandle(nHandle);
        return nHandle;
    }

    static long getHandle(AlphaFilterSet o_AF) throws MorphoLiteException
    {
        // Type code 1, used only for AlphaFilterSet.
        long nHandle = MorphoLite_get_handle(o_AF.pointer(), 1);
        ensureNonNullHandle(nHandle);
        return nHandle;
    }

    static long getHandle(Item o_Item) throws MorphoLiteException
    {
        // Type code 2, used only for Item.
        long nHandle = MorphoLite_get_handle(o_Item.pointer(), 2);
        ensureNonNullHandle(nHandle);
        return nHandle;
    }

    // Wrap a native handle into a buffer
    static ByteBuffer getByteBuffer(MorphoLite o_MorphoLite, long nHandle) throws MorphoLiteException
    {
        // Performs the reverse of getHandle: it wraps a raw handle into a buffer through the given
        // MorphoLite instance, with type code 0. Matcher.getMatcher builds a Matcher from this
        // buffer with a null main instance, and Matcher.delete frees nothing when that instance is
        // null.
        ByteBuffer o_ByteBuffer = MorphoLite_CreateBuffer(o_MorphoLite.getPointer(), nHandle, 0);
        ensureNonNullInstance(o_ByteBuffer);
        return o_ByteBuffer;
    }

    /**
     * Matcher.is_C_pointer_OK passes in the instance extracted by getInstanceFromMLJNIObject and
     * returns this int unchanged.
     */
    static native int testInstanceMatcher(ByteBuffer o_);
    /**
     * Matcher.getPointerForCInterface returns this result directly. That buffer is the extracted
     * native instance, not the wrapper buffer the other calls take.
     */
    static native ByteBuffer getInstanceFromMLJNIObject(ByteBuffer o_);

// MorphoLite
    static native void MorphoLite_UpdateFingerOptions(ByteBuffer o_, boolean o_minutiae, boolean o_images);
    static native ByteBuffer new_Version();
    static native ByteBuffer new_Stats();
    static native ByteBuffer MorphoLite_getVersion(ByteBuffer o_);
    /**
     * Takes no instance buffer, so it can be queried before any MorphoLite object exists.
     */
    static native boolean MorphoLite_getCapability(MorphoLite.CapabilityType o_);
    static native int MorphoLite_getFPFormat(ByteBuffer o_);
    /**
     * Builds the main native instance from configuration bytes. MorphoLite_create2 takes an
     * existing internal pointer in place of the configuration; both take the same licence,
     * listener and level arguments.
     */
    static native ByteBuffer MorphoLite_create(byte[] o_configFile, long o_licence, boolean o_licenceIsLocal, LogListener o_listener,
        int o_level, ScenarioListener o_scenarioListener);
    static native ByteBuffer MorphoLite_create2(ByteBuffer o_MorphoLiteInternalPtr, long o_licence, boolean o_licenceIsLocal,
        LogListener o_listener, int o_level, ScenarioListener o_scenarioListener);
    static native void setFpFormat(ByteBuffer o_, int o_format);
    static native void delete_MorphoLite(ByteBuffer o_);
    static native ByteBuffer MorphoLite_createConverter(ByteBuffer o_, int o_category);
    /**
     * The returned buffer is what Matcher receives as m_o_Pointer.
     */
    static native ByteBuffer MorphoLite_createMatcher(ByteBuffer o_, long o_dbSizeByte);
    static native ByteBuffer MorphoLite_createMinutiaeExtractor(ByteBuffer o_);
    static native ByteBuffer MorphoLite_createFaceExtractor(ByteBuffer o_);
    static native ByteBuffer MorphoLite_createIrisExtractor(ByteBuffer o_);
    static native ByteBuffer MorphoLite_CreateBuffer(ByteBuffer o_, long o_handle, int o_type);
    static native long MorphoLite_get_handle(ByteBuffer o_, int o_type);
    static native ByteBuffer new_FaceTemplateArray(long o_size);
    static native void delete_FaceTemplateArray(ByteBuffer o_);
    static native ByteBuffer new_FaceTemplate();
    /**
     * The boolean lets the caller choose whether the native template is released along with the
     * buffer. delete_FingerPrintTemplate, delete_IrisTemplate and delete_AlphaFilterSet take a
     * similar flag.
     */
    static native void delete_FaceTemplate(ByteBuffer o_, boolean o_shouldRelease);
    static native void FaceTemplate_set(ByteBuffer o_, byte[] o_arr);
    static native byte[] FaceTemplate_getBinaryData(ByteBuffer o_);
    static native EyesPosition FaceTemplate_getEyesPosition(ByteBuffer o_);
    static native int FaceTemplateArray_size(ByteBuffer o_);
    /**
     * Offsets are passed as long, although the matching size getter returns int.
     */
    static native ByteBuffer FaceTemplateArray_get(ByteBuffer o_, long o_off);
    static native void FaceTemplateArray_setTemplate(ByteBuffer o_, long o_off, byte[] o_val);
    static native short FaceTemplate_getCoderQuality(ByteBuffer o_);
    /**
     * TemplateConverter_convert is overloaded by arity: the two-argument form returns a
     * FaceTemplate, while the long form returns a buffer and takes format, finger and device
     * fields.
     */
    static native FaceTemplate TemplateConverter_compress(ByteBuffer o_, ByteBuffer o_templ);
    static native FaceTemplate TemplateConverter_convert(ByteBuffer o_, ByteBuffer o_templ);
    static native ByteBuffer TemplateConverter_convert(ByteBuffer o_, ByteBuffer o_templ, int o_format, long o_fingerId,
        long o_otherFingerIds, long o_deviceId, long o_deviceManufacturerId, int o_finger, int o_minutiaeOrder,
        int o_productOwner, int o_productType);
    static native ByteBuffer TemplateConverter_concat(ByteBuffer o_, ByteBuffer o_Templates);
    static native ByteBuffer TemplateConverter_split(ByteBuffer o_, ByteBuffer o_templData, boolean o_isCompact);
    static native void delete_FingerPrintTemplateArray(ByteBuffer o_);
    static native ByteBuffer FingerPrintTemplateArray_get(ByteBuffer o_, long o_off);
    static native int FingerPrintTemplateArray_size(ByteBuffer o_);
    static native ByteBuffer new_FingerPrintTemplateArray(long o_size);
    static native void FingerPrintTemplateArray_setTemplate(ByteBuffer o_, long o_off, byte[] o_val, int o_fpFormat);
    static native ByteBuffer new_FingerPrintTemplate(ByteBuffer o_);
    static native void delete_FingerPrintTemplate(ByteBuffer o_, boolean o_shouldRelease);
    static native void FingerPrintTemplate_set(ByteBuffer o_, byte[] o_arr, int o_fpFormat);
    static native boolean FingerPrintTemplate_isEmpty(ByteBuffer o_);
    static native int FingerPrintTemplate_getFormat(ByteBuffer o_);
    static native short FingerPrintTemplate_getCoderQuality(ByteBuffer o_);
    static native float FingerPrintTemplate_getMeanRidgeSpacing(ByteBuffer o_);
    static native boolean FingerPrintTemplate_isCoderQualityPresent(ByteBuffer o_);
    static native boolean FingerPrintTemplate_isMeanRidgeSpacingPresent(ByteBuffer o_);
    static native int FingerPrintTemplate_getFingerPosition(ByteBuffer o_);
    static native byte[] FingerPrintTemplate_getBinaryData(ByteBuffer o_);
    static native ByteBuffer Item_getAlphaFilters(ByteBuffer o_);
    static native ByteBuffer new_Item(String o_id);
    static native ByteBuffer Item_addRegistration(ByteBuffer o_, long o_id);
    static native void delete_Item(ByteBuffer o_);

// Matcher
    static native void Matcher_removeItem2(ByteBuffer o_, String o_id, int o_type);
    static native byte[] Matcher_projectItem(ByteBuffer o_, ByteBuffer o_item);
    static native byte[] Matcher_readItem2(ByteBuffer o_, String o_id, int o_type);
    static native void Matcher_selectPinForDiag(ByteBuffer o_, String o_id);
    /**
     * The four-argument form writes the latent flag into o_result[0] and returns bytes.
     * Matcher.matchLatent allocates a one-element boolean array for it and builds an
     * AntiLatencyResult from both.
     */
    static native byte[] Matcher_matchLatent(ByteBuffer o_, ByteBuffer o_item, Object[] o_templ, boolean[] o_result);
    static native void Matcher_MFU_setNbPersonHalfLife(ByteBuffer o_);
    static native void Matcher_setBaseNbMaxUsers(ByteBuffer o_, long o_max);
    static native void Matcher_MFU_setVIP(ByteBuffer o_, String o_pin);
    /**
     * The three-argument form returns an AntiLatencyResult built on the native side, and
     * Matcher.matchLatent2 returns it unchanged.
     */
    static native Matcher.AntiLatencyResult Matcher_matchLatent(ByteBuffer o_, ByteBuffer o_item, Object[] o_templ);
    static native ByteBuffer Matcher_getPinList(ByteBuffer o_);
    static native byte[] Matcher_readItem(ByteBuffer o_, String o_pin);
    static native long Matcher_getNbItem(ByteBuffer o_);
    static native long Matcher_getNbItem2(ByteBuffer o_, int o_type);
    static native void Matcher_MFU_setNbPersonAuto(ByteBuffer o_);
    /**
     * Matcher.delete calls this only when both its pointer and its main instance are set, then
     * nulls the pointer. A later call, such as the one from finalize after an explicit delete,
     * then does nothing.
     */
    static native void delete_Matcher(ByteBuffer o_);
    static native void Matcher_removeItem(ByteBuffer o_, String o_pin);
    /**
     * Matcher's one-argument createSubBase passes null for both filter buffers. The other
     * overloads substitute the buffer of a new default AlphaFilterSet for each filter argument
     * that is null.
     */
    static native void Matcher_createSubBase(ByteBuffer o_, int o_type, ByteBuffer o_searchFilters,
        ByteBuffer o_enrollFilters);
    static native ByteBuffer Matcher_getPinList2(ByteBuffer o_, int o_type);
    /**
     * Both results come back through one-element arrays that Matcher.MFU_getNbPerson allocates and
     * then reads at index 0.
     */
    static native void Matcher_MFU_getNbPerson(ByteBuffer o_, long[] o_numPerson, long[] o_threshold);
    static native void Matcher_unselectAllPinsForDiag(ByteBuffer o_);
    static native void Matcher_insertItem(ByteBuffer o_, byte[] o_item);
    static native long Matcher_MFU_getCounter(ByteBuffer o_, String o_pin);
    static native void Matcher_MFU_setCounter(ByteBuffer o_, String o_pin, long o_counter);
    /**
     * Matcher.authenticate and authenticateAccessControl both pass their emptyArg value as o_emptyArg.
     */
    static native ByteBuffer Matcher_authenticate(ByteBuffer o_, ByteBuffer o_item, ByteBuffer o_refitem, long o_emptyArg);
    static native ByteBuffer Matcher_authenticateAccessControl(ByteBuffer o_, ByteBuffer o_item,
        ByteBuffer o_refitem, long o_emptyArg);
    /**
     * Matcher.identify passes its s32Score as o_max. A null result makes Matcher return null
     * instead of a MatchingResult.
     */
    static native ByteBuffer Matcher_identify(ByteBuffer o_, ByteBuffer o_item, long o_max, ByteBuffer o_stats);
    /**
     * Matcher.identifyAccessControl maps s32Score to o_min, ps32SuspiciousScore to o_max and
     * emptyArg to o_min2, in that order.
     */
    static native ByteBuffer Matcher_identifyAccessControl(ByteBuffer o_, ByteBuffer o_item, long o_min,
        long o_max, long o_min2, ByteBuffer o_stats);
    /**
     * Takes a boxed Long that Matcher.MFU_setNbPerson passes through without unboxing, so a null
     * argument reaches native code as null.
     */
    static native void Matcher_MFU_setNbPerson(ByteBuffer o_, Long o_num);

// MinutiaeExtractor
    static native void delete_MinutiaeExtractor(ByteBuffer o_);
    static native ByteBuffer MinutiaeExtractor_consolidate(ByteBuffer o_, ByteBuffer o_buf, int[] o_pos);
    static native ByteBuffer MinutiaeExtractor_extract(ByteBuffer o_, long o_Width, long o_Height,
        float o_dpi, byte[] o_buffer);
    /**
     * Same as the extract above, with an extra int hint argument.
     */
    static native ByteBuffer MinutiaeExtractor_extract(ByteBuffer o_, long o_Width, long o_Height,
        float o_dpi, byte[] o_buffer, int o_hint);

// AlphaFilterSet
    static native void AlphaFilterSet_addNumericFilter(ByteBuffer o_, long o_index, int o_operation, long o_min, long o_max);
    static native void AlphaFilterSet_addBinaryFilter(ByteBuffer o_, long o_index, int o_operation, byte[] o_value);
    static native ByteBuffer new_AlphaFilterSet();
    static native void delete_AlphaFilterSet(ByteBuffer o_, boolean o_isGC);

// IrisExtractor
    static native void delete_IrisExtractor(ByteBuffer o_);
    static native ByteBuffer IrisExtractor_extract(ByteBuffer o_, int o_lr, long o_Width, long o_Height,
        float o_dpi, byte[] o_buffer);
    static native Workaround IrisExtractor_extract2(ByteBuffer o_, int o_lr, long o_Width, long o_Height,
        float o_dpi, byte[] o_buffer);

// IrisTemplate
    static native void delete_IrisTemplate(ByteBuffer o_, boolean o_ownership);
    static native boolean IrisTemplate_isEmpty(ByteBuffer o_);
    static native short IrisTemplate_getQuality(ByteBuffer o_, int o_eye);
    static native byte[] IrisTemplate_getBinaryData(ByteBuffer o_);
    static native void IrisTemplate_set(ByteBuffer o_, byte[] o_buffer);
    static native void delete_IrisTemplateArray(ByteBuffer o_);
    static native ByteBuffer new_IrisTemplate();
    static native void IrisTemplateArray_setTemplate(ByteBuffer o_, long o_off, byte[] o_buffer);
    static native ByteBuffer new_IrisTemplateArray(long o_size);
    static native int IrisTemplateArray_size(ByteBuffer o_);
    static native ByteBuffer IrisTemplateArray_get(ByteBuffer o_, long o_off);

// FaceExtractor
    static native ByteBuffer FaceExtractor_extract(ByteBuffer o_, int o_type, long o_Width,
        long o_Height, float o_dpi, byte[] o_buffer);
    /**
     * Overload of FaceExtractor_extract that also takes an EyesPosition argument.
     */
    static native ByteBuffer FaceExtractor_extract(ByteBuffer o_, int o_type, long o_Width,
        long o_Height, float o_dpi, byte[] o_buffer, EyesPosition o_info);
    static native void FaceExtractor_preint(ByteBuffer o_);
    static native ByteBuffer FaceExtractor_extractMultipleFaces(ByteBuffer o_, int o_type,
        long o_Width, long o_Height, float o_dpi, byte[] o_buffer);
    static native void FaceExtractor_getTemplatesInfos(ByteBuffer o_, ByteBuffer o_buf, EyesPosition o_pos,
        int o_idx, int o_nb_faces_to_process);

    static native void delete_FaceExtractor(ByteBuffer o_);

// MatchingResult
    static native ByteBuffer MatchingResultGroup_getSegment(ByteBuffer o_, long o_idx);
    static native long MatchingResultGroup_getScore(ByteBuffer o_);
    static native ByteBuffer MatchingResult_getCandidate(ByteBuffer o_, long o_idx);
    static native long MatchingResult_getScore(ByteBuffer o_);
    static native long MatchingResult_getCandidateCount(ByteBuffer o_);
    static native String MatchingResult_getSearchPin(ByteBuffer o_);
    static native long MatchingResultGroup_getSegmentCount(ByteBuffer o_);
    static native void delete_MatchingResult(ByteBuffer o_);
    static native int MatchingResultGroup_getBiometry(ByteBuffer o_);
    static native byte[] MatchingResult_getDiag(ByteBuffer o_);

// MatchingSegment
    static native long MatchingSegment_getScore(ByteBuffer o_);
    static native ByteBuffer MatchingSegment_getRefIds(ByteBuffer o_);
    static native ByteBuffer MatchingSegment_getSearchIds(ByteBuffer o_);

// MatchingSegmentId
    static native long MatchingSegmentId_SetId_get(ByteBuffer o_);
    static native long MatchingSegmentId_RegistrationId_get(ByteBuffer o_);
    static native int MatchingSegmentId_position_get(ByteBuffer o_);

// MatchingCandidate
    static native long MatchingCandidate_getScore(ByteBuffer o_);
    static native String MatchingCandidate_getPin(ByteBuffer o_);
    static native long MatchingCandidate_getGroupCount(ByteBuffer o_);
    static native ByteBuffer MatchingCandidate_getGroup(ByteBuffer o_, long idx);

// Registration
    static native ByteBuffer Registration_addIrisSet(ByteBuffer o_, long o_id);
    static native ByteBuffer Registration_addFaceSet(ByteBuffer o_, long o_id);
    static native ByteBuffer Registration_addFingerSet(ByteBuffer o_, long o_id);
    static native ByteBuffer Registration_getAlphaFilters(ByteBuffer o_);

// IrisSet
    static native ByteBuffer IrisSet_add(ByteBuffer o_, int o_position);

// IrisSlot
    static native ByteBuffer IrisSlot_getTemplate(ByteBuffer o_);

// TemplateConverter
    static native void delete_TemplateConverter(ByteBuffer o_);

// Version
    static native long Version_major_get(ByteBuffer o_);
    static native void Version_patch_set(ByteBuffer o_, long o_value);
    static native void Version_minor_set(ByteBuffer o_, long o_value);
    static native long Version_patch_get(ByteBuffer o_);
    static native long Version_minor_get(ByteBuffer o_);
    static native long Version_revision_get(ByteBuffer o_);
    static native String Version_details_get(ByteBuffer o_);
    static native void Version_major_set(ByteBuffer o_, long o_value);
    static native void Version_revision_set(ByteBuffer o_, long o_value);

// FaceSet
    static native ByteBuffer FaceSet_add(ByteBuffer o_, int o_position);

// FaceSlot
    static native ByteBuffer FaceSlot_getTemplate(ByteBuffer o_);

// FaceTemplate
    static native boolean FaceTemplate_isEmpty(ByteBuffer o_);

// FingerSet
    static native ByteBuffer FingerSet_add(ByteBuffer o_, int o_position);

// FingerSlot
    static native ByteBuffer FingerSlot_getTemplate(ByteBuffer o_);

// Stats
    static native double Stats_m_timeExtract_get(ByteBuffer o_);
    static native double Stats_m_timeMatch_get(ByteBuffer o_);

// PinList
    static native String PinList_getPin(ByteBuffer o_, long o_index);
    static native void delete_PinList(ByteBuffer o_);
    static native long PinList_getNumPin(ByteBuffer o_);

//BiometricSlot
    static native void BiometricSlot_bindImage(ByteBuffer o_, int modality, long width, long height, float resolution, byte[] rawData);
    static native void BiometricSlot_ReleaseImage(ByteBuffer o_);
}
