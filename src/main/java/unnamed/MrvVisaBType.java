package unnamed;

/** MRV visa type B. */
public interface MrvVisaBType extends MrzRecordInfo {

}
