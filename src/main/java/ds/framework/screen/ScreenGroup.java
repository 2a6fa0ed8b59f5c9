/*
 * Switches among named screens so that only one is entered at a time. show() lets the target read
 * the transport, makes the old screen leave, then enters the new one and animates between them.
 * History entries are pushed only by show(transport, true) and popped by goBack(), which shows the
 * popped screen with the going-back flag set. Entering the group resumes the current screen, or
 * shows the first screen added when nothing is current yet.
 */
package ds.framework.screen;

import ds.framework.app.InterfaceScreenActivity;
import ds.framework.datatypes.Transport;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Named screens shown one at a time, with a history to go back through. It starts on the first
 * screen added.
 */
public class ScreenGroup extends AbsScreen {
	/**
	 * Insertion order is what makes the first added screen the default in enter().
	 */
	private final LinkedHashMap<String, AbsScreen> mScreens = new LinkedHashMap<String, AbsScreen>();
	/**
	 * Each entry is {name, data} of a screen that was left, newest last.
	 */
	private final ArrayList<Object[]> mHistory = new ArrayList<Object[]>();
	private AbsScreen mCurrent;
	private String mCurrentName;
	private Object mCurrentData;

	public ScreenGroup(InterfaceScreenActivity in) {
		super(in, 0);
	}

	protected ScreenGroup(FramedScreen container, int containerFrameId) {
		super(container, 0, containerFrameId);
	}

	public void addScreen(String name, AbsScreen screen) {
		screen.mParent = this;
		mScreens.put(name, screen);
	}

	public boolean handles(String name) {
		return mScreens.containsKey(name);
	}

	public AbsScreen findScreen(String name) {
		return mScreens.get(name);
	}

	public AbsScreen getCurrentScreen() {
		return mCurrent;
	}

	@Override
	public void enter() {
		super.enter();
		if (mCurrent != null)
			mCurrent.enter();
		else if (!mScreens.isEmpty())
			switchTo(mScreens.keySet().iterator().next());
	}

	@Override
	public void leave() {
		if (mCurrent != null)
			mCurrent.leave();
		super.leave();
	}

	/**
	 * Shows the named screen without history.
	 */
	@Override
	public void switchTo(String name) {
		show(new Transport(name), false);
	}

	protected void show(Transport transport, boolean addHistory) {
		// The very first show has no current screen and so records nothing.
		if (addHistory && mCurrent != null)
			mHistory.add(new Object[] {mCurrentName, mCurrentData});
		show(transport.name, transport.data, false);
	}

	/**
	 * name must have been added. onTransport sees the previous screen's name before that screen
	 * leaves; mGoingBack is true only while onTransport and enter run.
	 */
	private void show(String name, Object data, boolean back) {
		AbsScreen target = mScreens.get(name);
		AbsScreen leaving = mCurrent;
		target.mGoingBack = back;
		target.onTransport(mCurrentName, data);
		if (leaving != null)
			leaving.leave();
		mCurrent = target;
		mCurrentName = name;
		mCurrentData = data;
		target.enter();
		target.mGoingBack = false;
		animate(leaving, target, back);
	}

	@Override
	public boolean goBack() {
		if (mHistory.isEmpty())
			return false;
		Object[] previous = mHistory.remove(mHistory.size() - 1);
		show((String) previous[0], previous[1], true);
		return true;
	}

	/**
	 * The current screen handles back first, then the history; true when neither could.
	 */
	@Override
	public boolean onGoBack() {
		if (mCurrent != null && !mCurrent.onGoBack())
			return false;
		return !goBack();
	}

	public void clearHistory() {
		clearHistory(false);
	}

	/**
	 * deep also clears the histories of the groups inside this group's screens.
	 */
	public void clearHistory(boolean deep) {
		mHistory.clear();
		if (deep) {
			for (AbsScreen screen : mScreens.values()) {
				if (screen instanceof FramedScreen)
					((FramedScreen) screen).clearSubHistories();
			}
		}
	}

	/**
	 * Every screen reloads its data: the current one now, the others when entered.
	 */
	@Override
	public void onUpdate() {
		for (AbsScreen screen : mScreens.values())
			screen.requestRefresh();
		if (mCurrent != null)
			mCurrent.onUpdate();
	}
}
