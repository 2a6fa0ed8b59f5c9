/*
 * Adds a GATracker.track call with mGAName and the GAId from Global.settings to every onEnter,
 * after the base handling; Global.settings must hold this app's Settings or the cast throws.
 */
package mivevel.ds.mobessence.screen;

import mivevel.ds.mobessence.GATracker;
import mivevel.ds.mobessence.Settings;

import ds.framework.Global;
import ds.framework.app.InterfaceScreenActivity;
import ds.framework.screen.AbsScreen;

/**
 * A screen that reports itself to the analytics under mGAName when shown.
 */
public class Screen extends AbsScreen {

  protected String mGAName;

  public Screen(InterfaceScreenActivity in, int layout) {
    super(in, layout);
  }

  @Override
  public void onEnter() {
    super.onEnter();
    GATracker.track(getContext(), mGAName, ((Settings) Global.settings).GAId);
  }
}
