/*
 * Collects TItems and applies them to a view tree. fill() finds each item's view by id under the
 * root and binds its value according to the item's type. save() later copies edited text and check
 * states back into the wrapper values. The screen passed in is the one that click handlers call
 * for goBack and transport.
 */
package ds.framework.template;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import ds.framework.datatypes.Transport;
import ds.framework.datatypes.WBoolean;
import ds.framework.datatypes.WInteger;
import ds.framework.datatypes.WString;
import ds.framework.screen.AbsScreen;
import ds.framework.widget.LaizyImage;

import java.util.ArrayList;

/**
 * The items that bind a screen's or a row's values to its views.
 */
public class Template {
	private final AbsScreen mScreen;
	private final ArrayList<TItem> mItems = new ArrayList<TItem>();

	public Template(AbsScreen screen) {
		mScreen = screen;
	}

	public void add(TItem item) {
		mItems.add(item);
	}

	/**
	 * Binds the items named name, or all items when name is null, to the views under root.
	 */
	public void fill(View root, String name) {
		for (TItem item : mItems) {
			// Items whose view is missing under root are skipped, so one template can serve a
			// layout that lacks some ids.
			View view = item.id == 0 ? root : root.findViewById(item.id);
			if (view != null && (name == null || name.equals(item.name)))
				item.bind(view, mScreen);
		}
	}

	/**
	 * Reads the two-way items back from their views.
	 */
	public void save(View root) {
		for (TItem item : mItems) {
			View view = item.id == 0 ? root : root.findViewById(item.id);
			if (view != null)
				item.save(view);
		}
	}

	/**
	 * A value bound to the view with id (0: the root). Without a type, text goes to a TextView, a
	 * Transport or listener handles clicks, an adapter goes to an AdapterView. Types: 2 text from a
	 * string resource, 10 background resource, 20 image resource, 21 drawable, 22 LaizyImage, 30
	 * VISIBLE when the value is true or non-zero else GONE, 32 GONE when true, 61 EditText and 71
	 * CheckBox bound both ways, 100 click transports, 105 click goes back, 200 click listener. The
	 * name is what refillItem() binds again.
	 */
	public static class TItem {
		public final int id;
		public final Object value;
		public final int type;
		public final String name;

		/**
		 * Type 0 and no name: only fill(root, null) binds it, since a null name never equals a
		 * given one.
		 */
		public TItem(int id, Object value) {
			this(id, value, 0, null);
		}

		public TItem(int id, Object value, int type) {
			this(id, value, type, null);
		}

		public TItem(int id, Object value, int type, String name) {
			this.id = id;
			this.value = value;
			this.type = type;
			this.name = name;
		}

		/**
		 * Null gives false; a WInteger holding 0 gives false and one holding 3 gives true; any
		 * other class makes the cast in intValue throw ClassCastException.
		 */
		protected static boolean isTrue(Object value) {
			if (value instanceof WBoolean)
				return ((WBoolean) value).get();
			if (value instanceof Boolean)
				return (Boolean) value;
			Integer number = intValue(value);
			return number != null && number != 0;
		}

		/**
		 * Unwraps a WInteger and passes an Integer or null through unchanged.
		 */
		protected static Integer intValue(Object value) {
			return value instanceof WInteger ? ((WInteger) value).get() : (Integer) value;
		}

		@SuppressWarnings({"rawtypes", "unchecked"})
		protected void bind(View view, final AbsScreen screen) {
			// Types 0, 100 and 200 have no case of their own and fall to default, where the
			// value's class picks the binding.
			switch (type) {
			case 2:
				((TextView) view).setText(intValue(value));
				break;
			case 10:
				view.setBackgroundResource(intValue(value));
				break;
			case 20:
				// A null resource leaves the view's current image.
				if (intValue(value) != null)
					((ImageView) view).setImageResource(intValue(value));
				break;
			case 21:
				((ImageView) view).setImageDrawable((Drawable) value);
				break;
			case 22:
				((LaizyImage) value).show((ImageView) view);
				break;
			case 30:
				view.setVisibility(isTrue(value) ? View.VISIBLE : View.GONE);
				break;
			case 32:
				view.setVisibility(isTrue(value) ? View.GONE : View.VISIBLE);
				break;
			case 61:
				((EditText) view).setText(((WString) value).get());
				break;
			case 71:
				((CheckBox) view).setChecked(((WBoolean) value).get());
				break;
			case 105:
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						screen.goBack();
					}
				});
				break;
			default:
				// Checked in this order; a value matching none, such as an Integer, binds nothing,
				// and null clears a TextView's text.
				if (value instanceof Transport) {
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							screen.transport((Transport) value);
						}
					});
				} else if (value instanceof View.OnClickListener) {
					view.setOnClickListener((View.OnClickListener) value);
				} else if (value instanceof Adapter) {
					((AdapterView) view).setAdapter((Adapter) value);
				} else if (value instanceof CharSequence || value == null) {
					((TextView) view).setText(value == null ? null : value.toString());
				}
			}
		}

		/**
		 * Only types 61 and 71 are two-way; the new text or state is set on the same wrapper
		 * object that bind read, so code holding that wrapper sees the edit.
		 */
		protected void save(View view) {
			if (type == 61)
				((WString) value).set(((EditText) view).getText().toString());
			else if (type == 71)
				((WBoolean) value).set(((CheckBox) view).isChecked());
		}
	}
}
