/*
 * The two possible outcomes; a result's "status" field holds their name().
 */
package unnamed;

public enum ResultStatus {
	SUCCESS,
  FAILURE
}
