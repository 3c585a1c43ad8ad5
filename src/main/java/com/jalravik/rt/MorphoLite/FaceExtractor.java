package com.jalravik.rt.MorphoLite;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * Wraps a native face extractor. The MorphoLite reference keeps the creating instance reachable
 * for as long as this extractor lives.
 */
public class FaceExtractor {
    private ByteBuffer pointer;

    MorphoLite m_o_Instance;

    ByteBuffer pointer() {
        if (pointer == null) {
            throw new IllegalStateException();
        }

        return pointer;
    }

    static ByteBuffer pointer(FaceExtractor arg) {
        return arg == null ? null : arg.pointer();
    }

    FaceExtractor(ByteBuffer _pointer, MorphoLite _instance) {
        this.pointer = _pointer;
        this.m_o_Instance = _instance;
    }

    /** Preinitialize object */
    public void preinitialize() {
        // Throws IllegalStateException once deleted.
        MLJNI.FaceExtractor_preint(this.pointer());
    }

    @Override
    protected void finalize() {
        this.delete();
    }

    /**
     * Synchronized and idempotent, so an explicit call and the finalizer free the native extractor
     * only once.
     */
    public synchronized void delete() {
        if (this.pointer != null) {
            MLJNI.delete_FaceExtractor(this.pointer);
            this.pointer = null;
        }
    }

    /** Extract a template from an input image
     * @param type Face type of input image
     * @param img input Image
     * @param eyesPosition handle for output eyes positions
     * @return FaceTemplates built from the provided input
     */
    public List<FaceTemplate> extract(BiometricLocation type, Image img, EyesPosition eyesPosition) {
        // The image is passed as width, height, resolution and raw buffer. The native call writes
        // the eye positions into eyesPosition.
        ByteBuffer templateArray = MLJNI.FaceExtractor_extract(
            this.pointer(),
            type.value(),
            img.getWidth(),
            img.getHeight(),
            img.getResolution(),
            img.getBuffer(),
            eyesPosition);
        // The returned list reads the native array on each access, and every get builds a new
        // template wrapper.
        return new FaceTemplateArray(templateArray);
    }

    /** Extract a template from an input image
     * @param type Face type of input image
     * @param img input Image
     * @return FaceTemplates built from the provided input
     */
    public List<FaceTemplate> extract(BiometricLocation type, Image img) {
        ByteBuffer templateArray = MLJNI.FaceExtractor_extract(
            this.pointer(),
            type.value(),
            img.getWidth(),
            img.getHeight(),
            img.getResolution(),
            img.getBuffer());
        return new FaceTemplateArray(templateArray);
    }
    /**
     *  Extract templates for all recognizable faces from an input image
     * @param type Face type of input image
     * @param img input Image
     * @return FaceTemplateArray built from the provided input
     */

    public List<FaceTemplate> extract_multifaces(BiometricLocation type,Image img){
        // Unlike extract, this can return one template for each face found in the image.
        ByteBuffer templateArray = MLJNI.FaceExtractor_extractMultipleFaces(
                this.pointer(),
                type.value(),
                img.getWidth(),
                img.getHeight(),
                img.getResolution(),
                img.getBuffer());
        return new FaceTemplateArray(templateArray);
    }
}
