/*
 * The views, current screen and context that screens get from their activity.
 */
package ds.framework.app;

import android.content.Context;
import android.view.View;

import ds.framework.screen.AbsScreen;

/**
 * What screens need of the activity that shows them.
 */
public interface InterfaceScreenActivity {
	<T extends View> T findViewById(int id);

	/**
	 * The screen now in front, or the splash screen while initializing.
	 */
	AbsScreen getScreen();

	Context getContext();
}
