/*
 * Immutable pair of a target screen name and an optional payload; the one-argument constructor
 * sends null data.
 */
package ds.framework.datatypes;

/**
 * A move to the screen registered under name, carrying data to its onTransport.
 */
public class Transport {
	public final String name;
	public final Object data;

	public Transport(String name) {
		this(name, null);
	}

	public Transport(String name, Object data) {
		this.name = name;
		this.data = data;
	}
}
