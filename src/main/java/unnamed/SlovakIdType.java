package unnamed;

/** Slovak identity card. */
public interface SlovakIdType extends MrzRecordInfo {

}
