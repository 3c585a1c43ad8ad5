package unnamed;

/** MRTD TD2 = Machine Readable Travel Document. */
public interface MrtdTd2Type extends MrzRecordInfo {

}
