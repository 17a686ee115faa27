/*
 * Two static helpers whose bodies only throw a NullPointerException, so neither returns a result.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzir;

public abstract class UnsafeUtil{

	public static int sizeOf(MessageInfo schema, Object source, Object destination){
		throw null;
	}

	public static void mergeInto(zzir source, MessageInfo destination, Object schema, Object unknownFieldsSchema){
		throw null;
	}
}
