/*
 * Holds sub-screens that live in frames of this screen's layout and drives their lifecycle from
 * its own. Enter, refresh and requestRefresh run on this screen first and then on each sub-screen
 * in the order added. Leave runs on the sub-screens first and on this screen last. ScreenGroup
 * reaches the sub-screens' histories through clearSubHistories.
 */
package ds.framework.screen;

import android.view.View;
import android.view.ViewGroup;

import ds.framework.Global;
import ds.framework.app.InterfaceScreenActivity;

import java.util.ArrayList;

/**
 * A screen whose layout has frames that show sub-screens; they enter, leave and refresh with it.
 */
public class FramedScreen extends AbsScreen {
	private final ArrayList<AbsScreen> mSubScreens = new ArrayList<AbsScreen>();
	protected float mScreenWidth;

	public FramedScreen(InterfaceScreenActivity in, int layout) {
		super(in, layout);
	}

	public void addSubScreen(AbsScreen screen) {
		mSubScreens.add(screen);
	}

	@Override
	public void createRoot() {
		super.createRoot();
		mScreenWidth = Global.getScreenWidth();
	}

	/**
	 * Gives the frame a fixed width in pixels.
	 */
	public void finalizeContainer(int frameId, int width) {
		// frameId must name a view of this screen's layout that has layout params; the same params
		// object is changed and set back so the new width takes effect.
		View frame = findViewById(frameId);
		ViewGroup.LayoutParams params = frame.getLayoutParams();
		params.width = width;
		frame.setLayoutParams(params);
	}

	@Override
	public void enter() {
		super.enter();
		for (AbsScreen screen : mSubScreens)
			screen.enter();
	}

	@Override
	public void leave() {
		for (AbsScreen screen : mSubScreens)
			screen.leave();
		super.leave();
	}

	@Override
	public void refresh() {
		super.refresh();
		for (AbsScreen screen : mSubScreens)
			screen.refresh();
	}

	@Override
	public void requestRefresh() {
		super.requestRefresh();
		for (AbsScreen screen : mSubScreens)
			screen.requestRefresh();
	}

	void clearSubHistories() {
		for (AbsScreen screen : mSubScreens) {
			// Passes true, so groups nested in further framed screens are cleared as well.
			if (screen instanceof ScreenGroup)
				((ScreenGroup) screen).clearHistory(true);
		}
	}
}
