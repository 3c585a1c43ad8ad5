package unnamed;

/**
 * Receives a task's outcome on the UI thread; onError carries the code of the error.
 */
public interface TaskCallback<ResultType> {
	void onSuccess(ResultType result);

	void onError(MscErrorCode error);
}
