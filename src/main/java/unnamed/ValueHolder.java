/*
 * Abstract holder of one mutable ZipConstants value with a plain getter and setter.
 */
package unnamed;

public abstract class ValueHolder {
	public ZipConstants value;
	public ZipConstants getValue() {
		return this.value;
	}

	public void setValue(ZipConstants value) {
		this.value = value;
	}

}
