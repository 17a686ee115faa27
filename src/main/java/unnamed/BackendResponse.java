/*
 * Builds backend results that pair a Status with a wait time. Only success takes a caller-chosen
 * wait; each error factory stores -1 instead.
 */
package unnamed;

public abstract class BackendResponse {
	public static BackendResponse fatalError() {
		return new BackendResponseImpl(Status.FATAL_ERROR, -1L);
	}

	public static BackendResponse invalidPayload() {
		return new BackendResponseImpl(Status.INVALID_PAYLOAD, -1L);
	}

	/**
	 * The wait is stored exactly as passed, with no range check.
	 */
	public static BackendResponse success(long nextRequestWaitMillis) {
		return new BackendResponseImpl(Status.OK, nextRequestWaitMillis);
	}

	public static BackendResponse transientError() {
		return new BackendResponseImpl(Status.TRANSIENT_ERROR, -1L);
	}

	public abstract long getNextRequestWaitMillis();

	public abstract Status getStatus();

	public enum Status {
		OK,
		TRANSIENT_ERROR,
		FATAL_ERROR,
		INVALID_PAYLOAD
	}
}
