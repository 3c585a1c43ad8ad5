package unnamed;

import java.io.Serializable;

/**
 * Base class for all documents.
 */
public class Document implements Serializable, MrzRecordInfo {

    /** Constructor. */
    public Document(final MrzData data2) {
        // Keeps the caller's reference. Serializing a Document also serializes source.
        this.source = data2;
    }

    /** Field with the MRZ data. */
    protected final MrzData source;
}
