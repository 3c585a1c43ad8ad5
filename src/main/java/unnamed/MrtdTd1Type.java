package unnamed;

/** MRTD TD1 = Machine Readable Travel Document. */
public interface MrtdTd1Type extends MrzRecordInfo {

}
