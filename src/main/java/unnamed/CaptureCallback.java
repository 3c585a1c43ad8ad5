package unnamed;

import java.util.List;

/** Receives the results of a document capture. */
public interface CaptureCallback extends CaptureObserver {

    /** The full document image. */
    void onImageCaptured(DocumentImage result);

    /** The image of one document field, with the field's label. */
    void onFieldImageCaptured(DocumentImage result, String label);

    /** The MRZ lines read, and the record built from them (null when they do not parse). */
    void onMrzCaptured(List<MrzLine> lines, MrzRecordInfo record);
}
