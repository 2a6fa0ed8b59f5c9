/*
 * Subclasses the base updater so it creates this app's Communication sharing its data set
 * container, with the load interval set to zero.
 */
package com.elsaria.fashionstreet.io;

import android.app.ProgressDialog;
import android.content.Context;

public class Updater extends mivevel.ds.mobessence.io.Updater
{
	ProgressDialog mProgressDialog;
	
	public Updater(Context context)
	{
		super(context);
		setLoadInterval(0L);
	}
	
	@Override
	public Communication getNewCommunication()
	{
		Communication c = new Communication();
		// Communication's parse writes per-table entry counts into this container, so it must be
		// the Updater's own instance.
		c.setDataSetContainer(mDataSetContainer);
		return c;
	}

	@Override
	public boolean runCycle()
	{
		// Cleared on every cycle before success is reported.
		mContinuous = false;
		return true;
	}

	@Override
	public boolean onCycleFinished()
	{
		return true;
	}
}
