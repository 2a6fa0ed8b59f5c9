/*
 * Holds a boolean that starts false and that every holder of the object can change in place.
 */
package ds.framework.datatypes;

/**
 * Mutable boolean holder.
 */
public class WBoolean {
	private boolean mValue;

	public WBoolean() {
	}

	public WBoolean(boolean value) {
		mValue = value;
	}

	public boolean get() {
		return mValue;
	}

	public void set(boolean value) {
		mValue = value;
	}
}
