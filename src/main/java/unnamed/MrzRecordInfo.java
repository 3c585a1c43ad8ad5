package unnamed;

/** A document record built from a read MRZ (see DocumentFactory). */
public interface MrzRecordInfo {

}
