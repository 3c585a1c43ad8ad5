package unnamed;

/**
 * Receives a task's outcome on the UI thread, and onError carries no error detail.
 */
public interface TaskCallback<ResultType> {
	void onSuccess(ResultType result);

	void onError();
}
