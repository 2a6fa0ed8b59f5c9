/*
 * Robolectric shadow that turns three ZoomButtonsController calls into no-ops. It takes effect
 * only in tests whose configuration lists it among the shadows.
 */
package com.elsaria.fashionstreet;

import android.widget.ZoomButtonsController;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowZoomButtonsController;

/**
 * Host gap: Robolectric's ZoomButtonsController builds no buttons, so osmdroid's MapView would
 * throw in setZoomInEnabled. These calls do nothing here.
 */
@Implements(ZoomButtonsController.class)
public class ZoomButtonsShadow extends ShadowZoomButtonsController {
	/**
	 * The empty bodies replace the framework behaviour entirely, so the enabled and visible states
	 * are never recorded anywhere.
	 */
	@Implementation
	protected void setZoomInEnabled(boolean enabled) {}

	@Implementation
	protected void setZoomOutEnabled(boolean enabled) {}

	@Implementation
	protected void setVisible(boolean visible) {}
}
