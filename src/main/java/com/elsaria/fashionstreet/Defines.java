/*
 * Holds app-wide constants: the map start point, zoom limits, currency and timezone ids, the app
 * and analytics ids that TheSettings copies into the settings, and per-category lookup arrays.
 * Only APP_ID, APP_TYPE_ID and GA_ID can be reassigned.
 */
package com.elsaria.fashionstreet;

import android.graphics.Rect;

import org.osmdroid.util.GeoPoint;

public class Defines {
  /**
   * Uses the same integer scale as MAP_BORDERS_GP, and lies inside it: 47496619 is between
   * 47493574 and 47499663.
   */
  public static final GeoPoint defaultMapCenter = new GeoPoint(47496619, 19051638);
  public static final int defaultZoomLevel = 17;
  public static final Rect MAP_BORDERS = new Rect(1775443, -5043564, 1776051, -5043338);
  public static final Rect MAP_BORDERS_GP = new Rect(47493574, 19046338, 47499663, 19056938);
  public static final int MAX_ZOOM_LEVEL = 19;
  /**
   * Equal to defaultZoomLevel, so the map opens at its lowest allowed zoom and can go two steps
   * in, to 19.
   */
  public static final int MIN_ZOOM_LEVEL = 17;
  public static final String CURRENCY = "HUF";
  public static final String CURRENCY_NAME = "Hungarian Forint";
  public static final int CURRENCY_FRACTION_DIGITS = 2;
  public static final String TIMEZONE = "Europe/Budapest";
  public static int APP_ID = 10;
  public static int APP_TYPE_ID = -1;
  public static String GA_ID = "UA-XXXXXXXX-X";
  public static final String FACEBOOK_WALL = "https://m.facebook.com/example.page";
  public static final String NEWS_URL = "http://news.example";
  
  public static final String URL_CURRENCY = "http://themoneyconverter.com/rss-feed/HUF/rss.xml";
  
  /**
   * These arrays are parallel: index i in each belongs to CATEGORY_NAMES[i], so all must keep the
   * same length (one entry now).
   */
  public static final String[] CATEGORY_NAMES = new String[] {"rental"};
  public static final String[] CATEGORY_NAME_STRINGS = new String[] {"Rental"};
  
  public static final int[] DEFAULT_POI_CATEGORY_PICTURES = new int[] {R.drawable.default_rental};
  public static final int[] DEFAULT_POI_CATEGORY_ICONS = new int[] {R.drawable.icon_rental};
  public static final Integer[] CATEGORY_MARKERS = new Integer[] {R.drawable.marker_rental};
  public static final Integer DEFAULT_CATEGORY_ICON = R.drawable.icon_sightseeing;
}
