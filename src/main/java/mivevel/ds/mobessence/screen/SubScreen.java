/*
 * Tracks each onEnter the same way Screen does, but also offers AbsScreen's container constructor,
 * so the screen can be placed in a FramedScreen frame. Global.settings must hold this app's
 * Settings, else the cast in onEnter throws ClassCastException.
 */
package mivevel.ds.mobessence.screen;

import mivevel.ds.mobessence.GATracker;
import mivevel.ds.mobessence.Settings;

import ds.framework.Global;
import ds.framework.app.InterfaceScreenActivity;
import ds.framework.screen.AbsScreen;
import ds.framework.screen.FramedScreen;

/**
 * A screen shown alone or in a frame of a container, reported to the analytics under mGAName when
 * shown.
 */
public class SubScreen extends AbsScreen {

  protected String mGAName;

  public SubScreen(InterfaceScreenActivity in, int layout) {
    super(in, layout);
  }

  public SubScreen(FramedScreen container, int layout, int containerFrameLayoutResId) {
    super(container, layout, containerFrameLayoutResId);
  }

  @Override
  public void onEnter() {
    super.onEnter();
    GATracker.track(getContext(), mGAName, ((Settings) Global.settings).GAId);
  }
}
