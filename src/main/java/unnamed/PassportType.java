package unnamed;

/** Passport. */
public interface PassportType extends MrzRecordInfo {

}
