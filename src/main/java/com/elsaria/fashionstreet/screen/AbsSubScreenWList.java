/*
 * Adds nothing to SubScreen but the FilterableListScreenInterface contract, so a list sub-screen
 * can be asked for its places whether it stands alone or sits in a FramedScreen frame.
 */
package com.elsaria.fashionstreet.screen;

import mivevel.ds.mobessence.screen.SubScreen;

import ds.framework.app.InterfaceScreenActivity;
import ds.framework.screen.FramedScreen;

/**
 * A sub-screen that shows a list of places.
 */
public abstract class AbsSubScreenWList extends SubScreen implements FilterableListScreenInterface
{
	public AbsSubScreenWList(InterfaceScreenActivity in, int layout)
	{
		super(in, layout);
	}

	public AbsSubScreenWList(FramedScreen container, int layout, int containerFrameLayoutResId)
	{
		super(container, layout, containerFrameLayoutResId);
	}
}
