/*
 * Lists every currency with the typed amount converted into it, and puts the currencies the user
 * has pinned at the top. The pinned names are kept in preferences under "currency-top" as Base64
 * of the serialized ArrayList. The constructor reads them, and toggleToTop writes them back and
 * refreshes. setData reorders the currencies from Main so the pinned ones come first, in the order
 * they were pinned. The adapter's row template multiplies the amount by each rate. Typing does not
 * refresh at once: each edit schedules a check 500 ms later.
 */
package com.elsaria.fashionstreet.screen;

import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import mivevel.ds.mobessence.screen.Screen;

import com.elsaria.fashionstreet.Defines;
import com.elsaria.fashionstreet.Main;
import com.elsaria.fashionstreet.R;
import com.elsaria.fashionstreet.template.Template;
import com.elsaria.fashionstreet.vos.Currencies;

import ds.framework.Global;
import ds.framework.app.InterfaceScreenActivity;
import ds.framework.common.Base64;
import ds.framework.common.Common;
import ds.framework.datatypes.WString;
import ds.framework.screen.AbsScreen;
import ds.framework.widget.TemplateListAdapter;

import java.util.ArrayList;

public class MoreCurrencyConverterScreen extends Screen {
	final WString mSearch = new WString("");
	/**
	 * Pinned currency names in the order they were pinned; this order is the order they take at
	 * the top of the list.
	 */
	ArrayList<String> mToTop = new ArrayList<String>();
    private final CurrencyListAdapter mAdapter;
    private boolean mNoHighlights;

	public MoreCurrencyConverterScreen(InterfaceScreenActivity in) {
		super(in, R.layout.currency_list);

		mAdapter = new CurrencyListAdapter(this);
		SharedPreferences pref = Global.settings.getPreferences();
		String old = pref.getString("currency-top", null);
		//loading previous values
		if (old != null) {
			// Reverses the encoding that toggleToTop stores.
			mToTop = (ArrayList<String>) Common.deserializeObject(Base64.decode(old.getBytes(), 0));
		}
		
		mGAName = "android/currency";
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Template.TItem[] defineTemplate() {
		return new Template.TItem[] { new Template.TItem(R.id.tv_header, true, 4534535), new Template.TItem(R.id.et_thai_baht, true, 4534535), new Template.TItem(R.id.lv_list, mAdapter), new Template.TItem(R.id.et_thai_baht, mSearch, 61), };
	}

	@Override
	public void setData() {
		Currencies curs = new Currencies();
		curs.addAll(((Main) mIn).getCurrencies());
		// With no currencies, one placeholder with a null name is added, and the row template
		// shows it as the no-currencies message.
		if (curs.isEmpty())
			curs.add(new Currencies.Currency(null, 0.0));

		// need to consider highlight
		int pos = 0;
		mNoHighlights = mToTop.isEmpty();

		// Each pinned name is searched from pos onward and moved to pos, which then advances. For
		// [A,B,C,D] with pinned [D,B], D gives [D,A,B,C] with pos 1, and B gives [D,B,A,C]. A
		// pinned name that is not in the list is skipped.
		for (String name : mToTop) {
			for (int i = pos; i < curs.size(); i++) {
				Currencies.Currency curr = curs.get(i);
				if (name.equals(curr.name)) {
					curs.remove(curr);
					curs.add(pos++, curr);
					break;
				}
			}
		}

		mAdapter.setItems(curs);
		super.setData();
	}
	
	public void fill() {
		super.fill();
		Main.setMenu(R.id.bt_more, mIn, mRoot);

		final EditText et = (EditText) findViewById(R.id.et_thai_baht);
		et.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable e) {
				// The captured searchText is the held value at the time of the edit. The delayed
				// check runs saveForm and refresh only if mSearch still equals that value 500 ms
				// later.
				if (!mSearch.equals(e.toString())) {
					final String searchText = mSearch.get();
					if (mRoot != null) { // need to check delays after destroyed
											// screen
						mRoot.postDelayed(new Runnable() {
							public void run() {
								// The screen may have lost its root view in the 500 ms, so the
								// check is repeated inside the delayed run.
								if (mRoot != null && mSearch != null) {
									if (mSearch.equals(searchText)) {
										saveForm();
										refresh();
										((EditText) findViewById(R.id.et_thai_baht)).setSelection(mSearch.length());
									}
								}
							}
						}, 500);
					}
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			public void onTextChanged(CharSequence s, int start, int before, int count) {}
		});
	}
	
	/**
	 * Adds the name if it is not pinned and removes it if it is. It writes the list at once with
	 * commit, then refreshes so the star icons and the order are redrawn.
	 */
	void toggleToTop(String name) {
		if (mToTop.contains(name))
			mToTop.remove(name);
		else
			mToTop.add(name);
		
		SharedPreferences.Editor edit = Global.settings.getPreferencesEditor();
		edit.putString("currency-top", new String(Base64.encode(Common.serializeObject(mToTop), 0)));
		edit.commit();
		refresh();
	}

    class CurrencyListAdapter extends TemplateListAdapter<Currencies.Currency> {
    	public CurrencyListAdapter(AbsScreen in) {
    		super(in, R.layout.currency_list_row);
    	}

		@Override
		protected ds.framework.template.Template.TItem[] defineRowTemplate(Currencies.Currency row, final int position) {
			String rate = "";
			final String name;
			if (row.name != null) {
				name = row.name;
				String val = mSearch.get();
				// An empty field, or one that is no number yet such as ".", counts as 0, so every
				// rate shows 0.
				if (val.length() == 0)
					val = "0";
				double amount = 0;
				try {
					amount = Double.parseDouble(val);
				} catch (NumberFormatException e) {
				}
				// The amount is multiplied by the row's rate, so 100 with rate 0.03 shows 3
				// formatted with Defines.CURRENCY and its fraction digits.
				rate = Common.formatNumberByCurrency(amount*row.rate, Defines.CURRENCY, Defines.CURRENCY_FRACTION_DIGITS);
			} else {
				name = MoreCurrencyConverterScreen.this.getContext().getString(R.string.error_no_currencies);
			}
			// The separator is hidden only on the last row. Item id 0 makes a tap anywhere on the
			// row toggle the pin. The null-name placeholder never shows as pinned, because the
			// list holds names.
			return new Template.TItem[] { new Template.TItem(R.id.iv_favorite, mToTop.contains(row.name) ? R.drawable.favorite_currency : R.drawable.favorite_not_currency, 10), new Template.TItem(R.id.tv_name, true, 4534535), new Template.TItem(R.id.tv_rate, true, 4534535), new Template.TItem(R.id.tv_name, name), new Template.TItem(R.id.tv_rate, rate), new Template.TItem(R.id.separator, position != mAdapter.getCount() - 1, 30), new Template.TItem(0, new View.OnClickListener() { public void onClick(View v) { toggleToTop(name); } }) };
		}
    }
}
