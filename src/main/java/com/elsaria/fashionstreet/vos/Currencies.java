/*
 * Builds a currency list by scanning raw RSS text with a single regular expression, instead of
 * using an XML parser.
 */
package com.elsaria.fashionstreet.vos;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Currency rates against the forint, read from the currency feed.
 */
public class Currencies extends ArrayList<Currencies.Currency>
{
	private static final long serialVersionUID = 1L;

	/**
	 * DOTALL lets an item span several lines. Group 1 is the capital letters before the slash in
	 * the title, with an optional CDATA wrapper. Group 2 is the number after the first '=' in the
	 * description.
	 */
	private static final Pattern ITEM = Pattern.compile(
			"<item>.*?<title>\\s*(?:<!\\[CDATA\\[)?([A-Z]+)/.*?</title>.*?<description>.*?=\\s*([0-9.,]+).*?</description>",
			Pattern.DOTALL);

	/**
	 * Replaces the list with the feed's items: a title "EUR/HUF" and a description
	 * "1 Hungarian Forint = 0.0025 Euro" give EUR at 0.0025.
	 */
	public void listFromRawText(String rss)
	{
		// Clearing first means a feed with no matching item leaves the list empty.
		clear();
		Matcher m = ITEM.matcher(rss);
		while (m.find())
			add(new Currency(m.group(1), Double.parseDouble(m.group(2).replace(",", ""))));
	}

	public static class Currency implements Serializable
	{
		private static final long serialVersionUID = 1L;

		public final String name;
		public final double rate;

		public Currency(String name, double rate)
		{
			this.name = name;
			this.rate = rate;
		}
	}
}
