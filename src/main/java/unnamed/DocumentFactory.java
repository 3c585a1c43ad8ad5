/*
 * Turns parsed MRZ data into a document object whose class follows the data's document type, so
 * callers can tell the kinds apart by which type interface the returned object implements.
 */
package unnamed;

/** Create a document out of MRZ data. */
public final class DocumentFactory {

    /**
     * Create an document.
     *
     * @param data
     *            The parsed mrz data
     * @return The document
     */
    public static MrzRecordInfo create(final MrzData data) {
        final Document doc;
        // A null document type throws NullPointerException here, and any type without a case falls
        // back to a plain Document.
        switch (data.documentType) {
            case FRENCH_ID:
                doc = new FrenchIdDocument(data);
                break;
            case PASSPORT:
                doc = new PassportDocument(data);
                break;
            case MRTD_TD1:
                doc = new MrtdTd1Document(data);
                break;
            case MRTD_TD2:
                doc = new MrtdTd2Document(data);
                break;
            case MRV_VISA_A:
                doc = new MrvVisaADocument(data);
                break;
            case MRV_VISA_B:
                doc = new MrvVisaBDocument(data);
                break;
            case SLOVAK_ID_234:
                doc = new SlovakIdDocument(data);
                break;
            default:
                doc = new Document(data);
                break;
        }
        return doc;
    }

}
