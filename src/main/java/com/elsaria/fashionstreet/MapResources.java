/*
 * PNGS holds no drawable ids, so any loop over it runs zero times.
 */
package com.elsaria.fashionstreet;

public class MapResources {
	public static final Integer[] PNGS = new Integer[] {
	};
}
