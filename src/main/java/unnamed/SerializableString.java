/*
 * Wraps any value as its String.valueOf text so it can be stored where Serializable is required.
 */
package unnamed;

import java.io.Serializable;

public class SerializableString implements Serializable{
	private final String value;

	public SerializableString(Object object){
		value = String.valueOf(object);
	}

	public static Object wrapIfNotSerializable(Object object){
		// Null and already Serializable values pass through unchanged.
		if(object != null && !(object instanceof Serializable)){
			 object  = new SerializableString(object);
		}
		return object;
	}

	@Override
	public String toString(){
		return value;
	}

}
