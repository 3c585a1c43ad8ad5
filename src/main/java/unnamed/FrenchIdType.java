package unnamed;

/** French identity card. */
public interface FrenchIdType extends MrzRecordInfo {

}
