/*
 * Binds the app's own template item types to views and leaves every other type to the framework's
 * binding. The font types look up their typeface from Main, so the screen's context must be a
 * Main.
 */
package com.elsaria.fashionstreet.template;

import android.view.View;
import android.widget.TextView;

import com.elsaria.fashionstreet.Main;

import ds.framework.screen.AbsScreen;

/**
 * The app's template items: the framework's, plus type 4534534 (bold font), 4534535 (regular font)
 * and 10000 (a separator, VISIBLE when true).
 */
public class Template
{
	public static class TItem extends ds.framework.template.Template.TItem
	{
		public TItem(int id, Object value)
		{
			super(id, value);
		}

		public TItem(int id, Object value, int type)
		{
			super(id, value, type);
		}

		public TItem(int id, Object value, int type, String name)
		{
			super(id, value, type, name);
		}

		@Override
		protected void bind(View view, AbsScreen screen)
		{
			switch (type)
			{
				case 4534534:
				case 4534535:
					// A false value leaves the view's current typeface unchanged.
					if (isTrue(value))
						((TextView) view).setTypeface(((Main) screen.getContext()).getFont(
								type == 4534534 ? Main.FONT_TYPEWRITER_SERIAL_BOLD : Main.FONT_TYPEWRITER_MEDIUM));
					break;
				case 10000:
					// GONE rather than INVISIBLE, so a hidden separator takes up no space.
					view.setVisibility(isTrue(value) ? View.VISIBLE : View.GONE);
					break;
				default:
					super.bind(view, screen);
			}
		}
	}
}
