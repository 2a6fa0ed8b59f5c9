/*
 * Holds a nullable Integer, so a shared value can be changed in place and an unset value stays
 * distinct from zero.
 */
package ds.framework.datatypes;

/**
 * Mutable integer holder; empty until a value is set.
 */
public class WInteger {
	private Integer mValue;

	public WInteger() {
	}

	public WInteger(int value) {
		mValue = value;
	}

	public Integer get() {
		return mValue;
	}

	public void set(int value) {
		mValue = value;
	}

	public boolean isEmpty() {
		return mValue == null;
	}

	public void copy(WInteger other) {
		mValue = other.mValue;
	}

	public boolean equals(int value) {
		// An empty holder never equals any number, not even 0.
		return mValue != null && mValue == value;
	}

	@Override
	public String toString() {
		// An empty holder gives the text "null".
		return String.valueOf(mValue);
	}
}
