package unnamed;

/** MRV visa type A. */
public interface MrvVisaAType extends MrzRecordInfo {

}
