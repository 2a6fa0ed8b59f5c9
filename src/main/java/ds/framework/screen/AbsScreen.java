/*
 * Base of every screen. It owns a root view made on demand, places it in a host chosen by
 * priority, and binds it through a template that is rebuilt for each new root. enter makes or
 * reuses the root, attaches it, runs setData and fill when the root is new or a refresh is
 * pending, then calls onEnter. leave reads form input back, runs onLeave, detaches the root and
 * may drop the views. Navigation climbs the chain of ScreenGroups to the first one that handles a
 * screen name.
 */
package ds.framework.screen;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.Toast;

import ds.framework.app.InterfaceScreenActivity;
import ds.framework.datatypes.Transport;
import ds.framework.template.Template;
import ds.framework.template.Template.TItem;

/**
 * A screen: its layout is inflated when it is entered, its data set by setData() and bound by its
 * template in fill(). A screen lives in a ScreenGroup, or in a frame of a FramedScreen as a
 * sub-screen.
 */
public abstract class AbsScreen {
	/** Transport animation events: leaving or entering, going forward or back. */
	public static final int LEAVE_FORWARD = 1;
	public static final int LEAVE_BACK = 2;
	public static final int ENTER_FORWARD = 4;
	public static final int ENTER_BACK = 8;

	/**
	 * The hosting activity; a sub-screen takes its container's.
	 */
	protected InterfaceScreenActivity mIn;
	/**
	 * Null until the first enter, and null again after a clearing leave.
	 */
	protected ViewGroup mRoot;
	/** Drops the views on leave, so each visit builds them again. */
	protected boolean mForcedClearOnLeave;
	/** The FramedScreen a sub-screen is shown in, else null. */
	protected FramedScreen mContainerScreen;

	ScreenGroup mParent;
	boolean mGoingBack;
	/**
	 * When set, it takes priority over both the container frame and the parent group's root as the
	 * place for the root view.
	 */
	private ViewGroup mHost;
	private final int mLayout;
	/**
	 * 0 for a screen in a group; for a sub-screen, the id of the frame view inside its container.
	 */
	private final int mFrameId;
	/**
	 * Null until the first fill and reset by createRoot, so each new root gets a freshly defined
	 * template.
	 */
	private Template mTemplate;
	/**
	 * Starts true, though the first enter refreshes anyway because the root is new.
	 */
	private boolean mRefreshRequested = true;
	/**
	 * Keyed by event, with an animation resource id as the value; SparseIntArray returns the given
	 * default for an event with no entry.
	 */
	private final SparseIntArray mAnimations = new SparseIntArray();
	private final SparseIntArray mOtherAnimations = new SparseIntArray();

	public AbsScreen(InterfaceScreenActivity in, int layout) {
		mIn = in;
		mLayout = layout;
		mFrameId = 0;
	}

	public AbsScreen(FramedScreen container, int layout, int containerFrameId) {
		mIn = container.mIn;
		mContainerScreen = container;
		mLayout = layout;
		mFrameId = containerFrameId;
	}

	public Context getContext() {
		return mIn.getContext();
	}

	public ViewGroup getRoot() {
		return mRoot;
	}

	public void setHost(ViewGroup host) {
		mHost = host;
	}

	private ViewGroup getHost() {
		// Priority: the explicit host, then the frame in the container's root, then the parent
		// group's root. The result is null when none applies or the container has no views yet.
		if (mHost != null)
			return mHost;
		if (mContainerScreen != null)
			return (ViewGroup) mContainerScreen.findViewById(mFrameId);
		return mParent == null ? null : mParent.mRoot;
	}

	public View findViewById(int id) {
		return mRoot == null ? null : mRoot.findViewById(id);
	}

	/**
	 * The layout's view, not attached to parent.
	 */
	public View inflate(int layout, ViewGroup parent) {
		return LayoutInflater.from(getContext()).inflate(layout, parent, false);
	}

	public void createRoot() {
		// Layout 0 gives an empty FrameLayout. Otherwise the host supplies layout params during
		// inflation, and enter attaches the view later.
		mRoot = mLayout == 0 ? new FrameLayout(getContext()) : (ViewGroup) inflate(mLayout, getHost());
		mTemplate = null;
	}

	protected TItem[] defineTemplate() {
		return new TItem[0];
	}

	protected void addToTemplate() {
	}

	public void addTemplateItem(TItem item) {
		// mTemplate is null before the first fill and right after createRoot, so calls belong in
		// addToTemplate, which fill runs once the template exists.
		mTemplate.add(item);
	}

	public void setData() {
	}

	/**
	 * Binds the template to the views; it is defined on the first fill of each root.
	 */
	public void fill() {
		if (mTemplate == null) {
			mTemplate = new Template(this);
			// Items from defineTemplate go in first, then the ones addToTemplate adds.
			for (TItem item : defineTemplate())
				mTemplate.add(item);
			addToTemplate();
		}
		mTemplate.fill(mRoot, null);
	}

	/**
	 * Binds again the template items with this name.
	 */
	public void refillItem(String name) {
		if (mTemplate != null && mRoot != null)
			mTemplate.fill(mRoot, name);
	}

	/**
	 * Reads the two-way items back from their views.
	 */
	public void saveForm() {
		if (mTemplate != null && mRoot != null)
			mTemplate.save(mRoot);
	}

	/**
	 * setData() and fill() run on the next enter.
	 */
	public void requestRefresh() {
		mRefreshRequested = true;
	}

	/**
	 * setData() and fill() now, or on the next enter when the screen has no views.
	 */
	public void refresh() {
		if (mRoot == null) {
			requestRefresh();
			return;
		}
		// Cleared before setData, so a requestRefresh made inside setData or fill stays pending
		// for the next enter.
		mRefreshRequested = false;
		setData();
		fill();
	}

	public void enter() {
		// True on the first enter and after a leave with mForcedClearOnLeave set.
		boolean created = mRoot == null;
		if (created)
			createRoot();
		ViewGroup host = getHost();
		// A root that is still attached is not added again; with no host, the root stays detached.
		if (mRoot.getParent() == null && host != null)
			host.addView(mRoot);
		// fill runs before onEnter, so onEnter sees bound views.
		if (created || mRefreshRequested) {
			mRefreshRequested = false;
			setData();
			fill();
		}
		onEnter();
	}

	public void leave() {
		// Form input is read back while the views still exist, before onLeave runs and before the
		// views may be dropped.
		saveForm();
		onLeave();
		if (mRoot != null && mRoot.getParent() != null)
			((ViewGroup) mRoot.getParent()).removeView(mRoot);
		// With the root dropped, the next enter calls createRoot, which also makes the next fill
		// define the template again.
		if (mForcedClearOnLeave)
			mRoot = null;
	}

	public void onEnter() {
	}

	public void onLeave() {
	}

	/**
	 * Receives the data of a transport to this screen, also when it is returned to by going back.
	 */
	public boolean onTransport(String from, Object data) {
		return true;
	}

	public boolean isGoingBack() {
		return mGoingBack;
	}

	/**
	 * Back was pressed on this screen: true lets the group go back, false means it was handled.
	 */
	public boolean onGoBack() {
		return true;
	}

	/**
	 * The synced data changed.
	 */
	public void onUpdate() {
		// Rebuilds data and views at once, or on the next enter when the screen has no views.
		refresh();
	}

	public void toastMessage(int resId) {
		Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT).show();
	}

	public ScreenGroup getParentGroup() {
		if (mParent != null)
			return mParent;
		return mContainerScreen == null ? null : mContainerScreen.getParentGroup();
	}

	private ScreenGroup groupFor(String name) {
		// A group navigates from itself; any other screen starts at its group, and a sub-screen at
		// its container's group.
		ScreenGroup group = this instanceof ScreenGroup ? (ScreenGroup) this : getParentGroup();
		// Climbs to the first group that handles the name; if none does, the result is null and
		// the transport is dropped.
		while (group != null && !group.handles(name))
			group = group.getParentGroup();
		return group;
	}

	/**
	 * Goes to the screen named by the transport; back returns here.
	 */
	public void transport(Transport transport) {
		ScreenGroup group = groupFor(transport.name);
		if (group != null)
			group.show(transport, true);
	}

	/**
	 * Goes to the screen named by the transport in place of this one: back does not return here.
	 */
	public void forward(Transport transport) {
		ScreenGroup group = groupFor(transport.name);
		if (group != null)
			group.show(transport, false);
	}

	public void switchTo(String name) {
		// Same as forward with a transport that carries no data.
		forward(new Transport(name));
	}

	/**
	 * Goes back in the group's history; false when there is nothing to go back to.
	 */
	public boolean goBack() {
		ScreenGroup group = getParentGroup();
		return group != null && group.goBack();
	}

	/**
	 * The animation this screen plays on event (LEAVE_BACK, ENTER_FORWARD ...).
	 */
	public void setTransportAnimation(int event, int animation) {
		mAnimations.put(event, animation);
	}

	/**
	 * The animation the other screen plays on event when this screen is entered forward or left
	 * back.
	 */
	public void setTransportAnimationOther(int event, int animation) {
		mOtherAnimations.put(event, animation);
	}

	/**
	 * Starts the entering screen's animation: its own, or the one the leaving screen gives it.
	 */
	static void animate(AbsScreen leaving, AbsScreen entering, boolean back) {
		int event = back ? ENTER_BACK : ENTER_FORWARD;
		// The entering screen's own setting wins; otherwise the leaving screen's other setting for
		// the same event applies; otherwise 0, which plays nothing. Example: going forward from A
		// to B, B has no ENTER_FORWARD entry but A called
		// setTransportAnimationOther(ENTER_FORWARD, r), so B plays r.
		int animation = entering.mAnimations.get(event, leaving == null ? 0 : leaving.mOtherAnimations.get(event));
		// Nothing plays when the entering screen has no root.
		if (animation != 0 && entering.mRoot != null)
			entering.mRoot.startAnimation(AnimationUtils.loadAnimation(entering.getContext(), animation));
	}
}
