package com.jalravik.rt.MorphoLite;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * @brief Extracts minutiae from finger prints and provides functions to consolidate these minutiae into a fingerprint template.
 * @see MorphoLite
 */
public class MinutiaeExtractor
{
    /**
     * Native extractor handle; null after delete().
     */
    private ByteBuffer m_o_Pointer;
    protected MinutiaeExtractor(ByteBuffer m_o_Pointer, MorphoLite o_Instance)
    {
        this.m_o_Pointer = m_o_Pointer;
	this.m_o_Instance = o_Instance;
    }
    ByteBuffer pointer()
    {
        if(this.m_o_Pointer == null)
            throw new IllegalStateException();
        return this.m_o_Pointer;
    }
    static ByteBuffer pointer(MinutiaeExtractor m)
    {
        return (m == null ? null : m.pointer());
    }

    private final MorphoLite m_o_Instance; // Prevent GC on the instance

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
        if(this.m_o_Pointer != null)
        {
            // delete() is synchronized and checks for null first, so two concurrent calls cannot
            // free the handle twice.
            MLJNI.delete_MinutiaeExtractor(this.m_o_Pointer);
            this.m_o_Pointer = null;
        }
    }


 // ------------------------------

    /** Extracts minutiae from a single fingerprint.
      @param ImageData Contains image data in the supported formats.
      @param type The template format to produce.
      @return Returns a List of template containing extracted minutiae list.<br/>
      There is an element in the list for each view
    */
    public List<FingerPrintTemplate> extract(Image ImageData,FingerTemplateFormat type)
    {
        // Arguments are evaluated left to right: a deleted extractor throws IllegalStateException
        // first, then a null ImageData or type throws NullPointerException, both before the native
        // call.
        ByteBuffer o_Pointer = MLJNI.MinutiaeExtractor_extract(pointer(), ImageData.getWidth(), ImageData.getHeight(), ImageData.getResolution(), ImageData.getBuffer(),type.value());
        // The returned list wraps the native template array, with one entry per view.
        return new FingerPrintTemplateArray(o_Pointer);
    }

    /** Extracts minutiae from a single fingerprint
      @param ImageData Contains image data in the supported formats.
      @return Returns a List of template containing extracted minutiae list.<br/>
      There is an element in the list for each view
     */
     public List<FingerPrintTemplate> extract(Image ImageData)
     {
         ByteBuffer o_Pointer = MLJNI.MinutiaeExtractor_extract(pointer(), ImageData.getWidth(), ImageData.getHeight(), ImageData.getResolution(), ImageData.getBuffer());
         return new FingerPrintTemplateArray(o_Pointer);
     }

    /** Consolidates the minutiae sets provided into a consolidated set. You must call extract to provide templates to this method.
     @param templatesIn a collection of fingerprint template. 
     @return Returns a result object
     @see extract
    */
    public ConsolidationResult consolidate(List<FingerPrintTemplate> templatesIn)
    {
        // The Java list is turned into a FingerPrintTemplateArray so native code receives a
        // handle.
        FingerPrintTemplateArray o_In = FingerPrintTemplateArray.create(templatesIn);
        // One-element out parameter; the native call fills its first element, which becomes
        // bestTemplateIndex.
        int[] bestIndex = new int[1];
        FingerPrintTemplateArray o_out = new FingerPrintTemplateArray(
                MLJNI.MinutiaeExtractor_consolidate(pointer(), FingerPrintTemplateArray.pointer(o_In), bestIndex)
        );
        return new ConsolidationResult(o_out, bestIndex[0]);
    }

    /** Result of consolidate: the consolidated templates, the index of the best one and the best template itself.
     * @see FingerPrintTemplate
     * @see consolidate
    */
    public static class ConsolidationResult
    {
        public final List<FingerPrintTemplate> consolidatedTemplates;
        public final int bestTemplateIndex;
        public final FingerPrintTemplate bestTemplate;

        public ConsolidationResult(List<FingerPrintTemplate> consolidatedTemplates, int index)
        {
            this.consolidatedTemplates = consolidatedTemplates;
            this.bestTemplateIndex = index;
            // The best template is looked up once, at construction, through the list's get().
            this.bestTemplate = consolidatedTemplates.get(index);
        }
    }
}
