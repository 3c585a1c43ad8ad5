/*
 * Runs compute on a background thread through AsyncTask and delivers the outcome to a TaskCallback
 * on the UI thread. runTask wraps either the value or a thrown CaptureException in a TaskResult.
 * onPostExecute then forwards the value to onSuccess, or maps the exception class to an
 * MscErrorCode for onError.
 */
package unnamed;

import android.os.AsyncTask;

public abstract class AsyncResultTask<ResultType> extends AsyncTask {

	public static final class TaskResult<T> {
		public CaptureException error;
		public T value;
	}

	private final TaskCallback<ResultType> callback;

	protected AsyncResultTask(TaskCallback<ResultType> callback) {
		this.callback = callback;
	}

	protected abstract ResultType compute() throws CaptureException;

	@Override
	protected void onPreExecute() { }

	@Override
	protected Object doInBackground(Object[] params) {
		return runTask();
	}

	@Override
	protected void onPostExecute(final Object taskResult) {
		final TaskResult result = (TaskResult) taskResult;
		if (result == null) {
			throw new IllegalArgumentException("Result may not be null");
		}

		if (result.error != null) {
			callback.onError(getError(result.error));
		} else {
			// The cast to ResultType is unchecked, but the value came from compute, so the type
			// matches.
			callback.onSuccess((ResultType) result.value);
		}
	}

	@Override
	protected void onCancelled() { }

	/**
	 * Checks exception classes in a fixed order and returns the first match. Only the code reaches
	 * the callback, not the message. Anything unmatched becomes UNKNOWN, which differs from
	 * MSC_ERR_UNKNOWN, the code chosen for UnknownException.
	 */
	private static MscErrorCode getError(CaptureException e) {
		if (e instanceof ParametersException) {
			return MscErrorCode.MSC_ERR_PARAMETERS;
		}
		if (e instanceof ParameterUnknownException) {
			return MscErrorCode.MSC_ERR_PARAMETER_UNKNOWN;
		}
		if (e instanceof MemAllocException) {
			return MscErrorCode.MSC_ERR_MEMALLOC;
		}
		if (e instanceof InitException) {
			return MscErrorCode.MSC_ERR_INIT;
		}
		if (e instanceof GraphInitException) {
			return MscErrorCode.MSC_ERR_GRAPH_INITIALISATION_FAILED;
		}
		if (e instanceof ParameterNotFoundException) {
			return MscErrorCode.MSC_ERR_PARAMETER_NOT_FOUND;
		}
		if (e instanceof ParameterSizeException) {
			return MscErrorCode.MSC_ERR_PARAMETER_SIZE;
		}
		if (e instanceof TypeMismatchException) {
			return MscErrorCode.MSC_ERR_TYPE_MISMATCH;
		}
		if (e instanceof InvalidHandleException) {
			return MscErrorCode.MSC_ERR_INVALID_HANDLE;
		}
		if (e instanceof LicenseException) {
			return MscErrorCode.MSC_ERR_LICENSE;
		}
		if (e instanceof ProfileNotAvailableException) {
			return MscErrorCode.MSC_ERR_PROFILENOTAVAILABLE;
		}
		if (e instanceof AppliNotAvailableException) {
			return MscErrorCode.MSC_ERR_APPLINOTAVAILABLE;
		}
		if (e instanceof NotExecutedException){
			return MscErrorCode.NOT_EXECUTED;
		}
		if (e instanceof LibsNotFoundException){
			return MscErrorCode.LIBS_NOT_FOUND;
		}
		if (e instanceof NoContextSetException){
			return MscErrorCode.NO_CONTEXT_SET;
		}
		if (e instanceof ParameterNotSetException) {
			return MscErrorCode.MSC_ERR_PARAMETER_NOT_SET;
		}
		if (e instanceof UnknownException) {
			return MscErrorCode.MSC_ERR_UNKNOWN;
		}
		if (e instanceof InvalidOperationException) {
			return MscErrorCode.MSC_ERR_INVALID_OPERATION;
		}
		if (e instanceof IncompatibleApiVersionException) {
			return MscErrorCode.MSC_ERR_INCOMPATIBLE_API_VERSION;
		}
		if (e instanceof ParameterWrongTypeException) {
			return MscErrorCode.MSC_ERR_PARAMETER_WRONG_TYPE;
		}
		if (e instanceof SubProfileNotAvailableException) {
			return MscErrorCode.MSC_ERR_SUBPROFILENOTAVAILABLE;
		}
		return MscErrorCode.UNKNOWN;
	}

	/**
	 * Only CaptureException is captured; other exceptions propagate out of doInBackground. A null
	 * value still counts as success, because only error decides which callback runs.
	 */
	private TaskResult<ResultType> runTask() {
		TaskResult<ResultType> result = new TaskResult<ResultType>();
		try {
			result.value = compute();
		} catch(CaptureException e) {
			result.error = e;
		}
		return result;
	}
}
