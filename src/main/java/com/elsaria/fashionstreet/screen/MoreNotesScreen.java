/*
 * Keeps one free-text note in the private preferences file "notes" under the key "notes". setData
 * reads the note into mNotes, which the template binds to the note field. saveForm writes mNotes
 * back. Tapping the start-typing image hides the image, focuses the note field and opens the
 * keyboard.
 */
package com.elsaria.fashionstreet.screen;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import mivevel.ds.mobessence.screen.Screen;

import com.elsaria.fashionstreet.Main;
import com.elsaria.fashionstreet.R;
import com.elsaria.fashionstreet.template.Template;

import ds.framework.app.InterfaceScreenActivity;
import ds.framework.common.Common;
import ds.framework.datatypes.WString;

public class MoreNotesScreen extends Screen {
	private final WString mNotes = new WString();
	
	public MoreNotesScreen(InterfaceScreenActivity in) {
		super(in, R.layout.more_notes);
		
		mForcedClearOnLeave = true;
		mGAName = "android/notes";
	}

	@Override
	protected Template.TItem[] defineTemplate() {
		return new Template.TItem[] {
				new Template.TItem(R.id.iv_start_typing, true, 32),
				new Template.TItem(R.id.iv_start_typing, new View.OnClickListener() { public void onClick(View v) {
					v.setVisibility(View.GONE);
					View note = findViewById(R.id.et_note);
					note.requestFocusFromTouch();
					Common.openKeyboard(getContext(), note);
				}}),
				new Template.TItem(R.id.et_note, mNotes, 61),
		};
	}
	
    @Override
	public void setData() {
	    // A missing key gives an empty note.
	    mNotes.set(getPreferences().getString("notes", ""));
	    super.setData();
	}
	    
	@Override
	public void fill() {
		super.fill();
		Main.setMenu(R.id.bt_more, mIn, mRoot);
	}
	
	@Override
	public void saveForm() {
		// The superclass call comes first; what is written is whatever mNotes holds after it.
		super.saveForm();
	    SharedPreferences.Editor editor = getPreferences().edit();
	    editor.putString("notes", mNotes.get());
	    // commit writes synchronously before returning.
	    editor.commit();
	}
	
	private SharedPreferences getPreferences() {
	    return getContext().getSharedPreferences("notes", Context.MODE_PRIVATE);
	}
}
