package unnamed;

/** Base of the capture result types. */
public interface ResultBase {

}
