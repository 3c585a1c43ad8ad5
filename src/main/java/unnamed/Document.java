package unnamed;

import java.io.Serializable;

/**
 * Base class for all documents.
 */
public class Document implements Serializable, MrzRecordInfo {

    /** Constructor. */
    public Document(final MrzData data) {
        // Keeps the caller's reference. Serializing a Document also serializes source.
        this.source = data;
    }

    /** Field with the MRZ data. */
    protected final MrzData source;
}
