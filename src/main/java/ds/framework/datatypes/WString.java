/*
 * Holds a nullable String and presents it as a CharSequence. For length, characters and toString,
 * null is treated as empty text, while get() still returns null.
 */
package ds.framework.datatypes;

/**
 * Mutable string holder bound to template views and entry fields. It is a CharSequence, so it can
 * go straight into text views and intent extras.
 */
public class WString implements CharSequence {
	private String mValue;

	public WString() {
	}

	public WString(String value) {
		mValue = value;
	}

	public String get() {
		return mValue;
	}

	public void set(String value) {
		mValue = value;
	}

	public void reset() {
		mValue = null;
	}

	public boolean isEmpty() {
		// True for both null and "", whereas equals treats those two as different.
		return mValue == null || mValue.length() == 0;
	}

	public void copy(WString other) {
		mValue = other.mValue;
	}

	public boolean equals(String value) {
		// Null matches only null; an empty string and null are not equal here.
		return mValue == null ? value == null : mValue.equals(value);
	}

	@Override
	public int length() {
		return mValue == null ? 0 : mValue.length();
	}

	@Override
	public char charAt(int index) {
		// Goes through toString, so an empty holder throws IndexOutOfBoundsException for any
		// index.
		return toString().charAt(index);
	}

	@Override
	public CharSequence subSequence(int start, int end) {
		return toString().subSequence(start, end);
	}

	@Override
	public String toString() {
		return mValue == null ? "" : mValue;
	}
}
