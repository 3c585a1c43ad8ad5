package com.jalravik.rt.MorphoLite;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * The TemplateConverter class.
 *
 * It is used to convert a template into another format or to concat or split them.
 */
public class TemplateConverter {
    /**
     * Throws IllegalStateException after delete() has released the native converter.
     */
    ByteBuffer getPointer() {
        if (m_o_Pointer == null)
            throw new IllegalStateException();
        return m_o_Pointer;
    }

    private final MorphoLite m_o_MlInstance;
    private ByteBuffer m_o_Pointer;

    protected TemplateConverter(ByteBuffer pointer, MorphoLite instance) {
        this.m_o_Pointer = pointer;
        this.m_o_MlInstance = instance;
    }

    @Override
    protected void finalize() {
        delete();
    }

    /**
     * The null check frees the native object at most once. Later calls, including the one from
     * finalize(), do nothing. Being synchronized, an explicit delete and the finalizer cannot both
     * free it.
     */
    public synchronized void delete() {
        if (this.m_o_Pointer != null) {
            MLJNI.delete_TemplateConverter(this.m_o_Pointer);
            this.m_o_Pointer = null;
        }
    }

    /**
     * Convert a template.
     *
     * Only {@link MinutiaeOrder#MLT_MO_NoOrdering} is accepted as minutiae order.
     *
     * @param template Input fingerPrint template that will be converted.
     * @param format Output fingerPrint template format.
     * @param convertedTemplate Receives the converted template.
     * @param fingerId Finger id.
     * @param otherFingerIds Other finger ids.
     * @param deviceId Device id.
     * @param deviceManufacturerId Device manufacturer id.
     * @param finger Finger.
     * @param minutiaeOrder Minutiae order.
     * @param productOwner Product owner.
     * @param productType Product type.
     * @deprecated Use {@link #convert(FingerPrintTemplate, FingerTemplateFormat, FingerPrintTemplate, long, long, long, long, BiometricLocation, MinutiaeOrder, MinutiaeOrder, ProductOwner, ProductType)}
     */
    @Deprecated
    public void convert(FingerPrintTemplate template, FingerTemplateFormat format, FingerPrintTemplate convertedTemplate,long fingerId, long otherFingerIds,
                        long deviceId, long deviceManufacturerId, BiometricLocation finger, MinutiaeOrder minutiaeOrder, ProductOwner productOwner, ProductType productType) throws MorphoLiteException {

        // Rejected before any native call, so convertedTemplate is left untouched.
        if (minutiaeOrder != MinutiaeOrder.MLT_MO_NoOrdering) {
            throw new MorphoLiteException("TemplateConverter : Only MLT_MO_NoOrdering is supported with this method.");
        }

        ByteBuffer pointer = MLJNI.TemplateConverter_convert(this.getPointer(), FingerPrintTemplate.getPointer(template), format.value(), fingerId, otherFingerIds, deviceId, deviceManufacturerId, finger.value(), minutiaeOrder.value(), productOwner.value(), productType.value());
        // The caller's object receives the result through swap, so the reference passed in stays
        // in use.
        convertedTemplate.swap(new FingerPrintTemplate(pointer,null));
    }

    /**
     * Convert a template.
     *
     * @param template Input fingerPrint template that will be converted.
     * @param format Output fingerPrint template format.
     * @param convertedTemplate Receives the converted template.
     * @param fingerId Finger id.
     * @param otherFingerIds Other finger ids.
     * @param deviceId Device id.
     * @param deviceManufacturerId Device manufacturer id.
     * @param finger Finger.
     * @param minutiaeOrder Minutiae order.
     * @param minutiaeOrder2 Second minutiae order, combined with the first one.
     * @param productOwner Product owner.
     * @param productType Product type.
     */
    public void convert(FingerPrintTemplate template, FingerTemplateFormat format, FingerPrintTemplate convertedTemplate,
                        long fingerId, long otherFingerIds, long deviceId, long deviceManufacturerId,
                        BiometricLocation finger, MinutiaeOrder minutiaeOrder, MinutiaeOrder minutiaeOrder2,
                        ProductOwner productOwner, ProductType productType) throws MorphoLiteException {
        // A second order is allowed only when the first is not NoOrdering.
        if (minutiaeOrder == MinutiaeOrder.MLT_MO_NoOrdering && minutiaeOrder2 != MinutiaeOrder.MLT_MO_NoOrdering) {
            throw new MorphoLiteException("TemplateConverter : Incorrect ordering parameters association");
        }
        // Ascending or Descending as the first order must be paired with a second order other than
        // NoOrdering, Ascending or Descending.
        if ((minutiaeOrder == MinutiaeOrder.MLT_MO_Ascending || minutiaeOrder == MinutiaeOrder.MLT_MO_Descending)
            && (minutiaeOrder2 == MinutiaeOrder.MLT_MO_NoOrdering || minutiaeOrder2 == MinutiaeOrder.MLT_MO_Ascending|| minutiaeOrder2 == MinutiaeOrder.MLT_MO_Descending)) {
            throw new MorphoLiteException("TemplateConverter : Incorrect ordering parameters association");
        }

        // Both orders are OR-ed into the single flag argument the native call takes.
        ByteBuffer pointer = MLJNI.TemplateConverter_convert(this.getPointer(), FingerPrintTemplate.getPointer(template), format.value(), fingerId, otherFingerIds, deviceId, deviceManufacturerId, finger.value(), minutiaeOrder.value() | minutiaeOrder2.value(), productOwner.value(), productType.value());
        convertedTemplate.swap(new FingerPrintTemplate(pointer, null));
    }

    /**
     * Convert a template.
     *
     * @param template Input fingerPrint template that will be converted.
     * @param format Output fingerPrint template format.
     * @param fingerId Finger id.
     * @param otherFingerIds Other finger ids.
     * @param deviceId Device id.
     * @param deviceManufacturerId Device manufacturer id.
     * @param finger Finger.
     * @param minutiaeOrder Minutiae order.
     * @param productOwner Product owner.
     * @param productType Product type.
     * @return A finger print template.
     * @deprecated Use {@link #convert(FingerPrintTemplate, FingerTemplateFormat, FingerPrintTemplate, long, long, long, long, BiometricLocation, MinutiaeOrder, MinutiaeOrder, ProductOwner, ProductType)}
     */
    @Deprecated
    FingerPrintTemplate convert(FingerPrintTemplate template, FingerTemplateFormat format, long fingerId, long otherFingerIds,
                        long deviceId, long deviceManufacturerId, BiometricLocation finger, MinutiaeOrder minutiaeOrder, ProductOwner productOwner, ProductType productType) {

        // Unlike the public overloads, this one does no ordering check and returns a new template
        // instead of filling one.
        ByteBuffer pointer = MLJNI.TemplateConverter_convert(this.getPointer(), FingerPrintTemplate.getPointer(template), format.value(), fingerId, otherFingerIds, deviceId, deviceManufacturerId, finger.value(), minutiaeOrder.value(), productOwner.value(), productType.value());
        return new FingerPrintTemplate(pointer,null);
    }

    /**
     * Convert a template.
     *
     * Not implemented yet: always throws.
     *
     * @param template Input fingerPrint template.
     * @param image Image with a finger in it.
     */

    public void convert(FingerPrintTemplate template, Image image) throws MorphoLiteException {
        throw new MorphoLiteException("Not implemented yet");
    }

    /**
     * Convert a face template.
     *
     * Only conversion from MIMA to MOC is supported.
     *
     * @param template Input face template that will be converted.
     * @param inFmt Input face template format.
     * @param outFmt Output face template format.
     * @return A face template.
     */

    public FaceTemplate convert(FaceTemplate template, FaceTemplate.Format inFmt, FaceTemplate.Format outFmt) throws MorphoLiteException {
        // Only the MIMA to MOC pair is accepted. Every other combination throws before the native
        // call.
        if (inFmt != FaceTemplate.Format.MIMA || outFmt != FaceTemplate.Format.MOC) {
            throw new MorphoLiteException("Unsupported template format");
        }
        return MLJNI.TemplateConverter_convert(getPointer(), FaceTemplate.getPointer(template));
    }

    public FaceTemplate compress(FaceTemplate template) {
        return MLJNI.TemplateConverter_compress(getPointer(), FaceTemplate.getPointer(template));
    }

    /**
     * Split a composite Template.
     *
     * @param input Fingerprint template
     * @return list of split templates
     */
    public List<FingerPrintTemplate> split(FingerPrintTemplate input) {
        // Same as split(input, true): duplicates are removed.
        ByteBuffer ptr = MLJNI.TemplateConverter_split(this.getPointer(), FingerPrintTemplate.getPointer(input), true);
        return new FingerPrintTemplateArray(ptr);
    }

    /**
     * Split a composite Template.
     *
     * @param input input template
     * @param removeDoublon whether duplicates are removed
     * @return list of split templates
     */
    public List<FingerPrintTemplate> split(FingerPrintTemplate input, boolean removeDoublon) {
        ByteBuffer ptr = MLJNI.TemplateConverter_split(this.getPointer(), FingerPrintTemplate.getPointer(input), removeDoublon);
        return new FingerPrintTemplateArray(ptr);
    }

    /**
     * Concat a set of FingerPrintTemplates in a composite Fingerprint Template.
     *
     * @param inputs list of inputs
     * @return composite template
     */
    public FingerPrintTemplate concat(List<FingerPrintTemplate> inputs) {
        // The Java list is first copied into a native template array, whose handle is what the
        // native call receives.
        FingerPrintTemplateArray array = FingerPrintTemplateArray.create(inputs);
        ByteBuffer ptr = MLJNI.TemplateConverter_concat(this.getPointer(), array.pointer());
        return new FingerPrintTemplate(ptr, null);
    }

}
