/*
 * Callback that is invoked with an EntryHolder as its result.
 */
package unnamed;

public interface ResultCallback {
	void onResult(EntryHolder entryHolder);
}
