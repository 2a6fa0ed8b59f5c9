/*
 * Runs the activity's life: the app-wide objects are set up once in onCreate() before any screen
 * is built, the splash shows on the UI thread while initialize() runs off it, and control comes
 * back to the UI thread by posting through the content frame. mInitState is volatile because both
 * threads read it.
 */
package ds.framework.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ds.framework.Global;
import ds.framework.Settings;
import ds.framework.db.Db;
import ds.framework.dsabar.R;
import ds.framework.io.ConnectionChecker;
import ds.framework.io.ImageLoader;
import ds.framework.io.LocationChecker;
import ds.framework.screen.AbsScreen;

import java.io.File;

/**
 * An activity that shows screens. On its first resume it shows the splash screen and runs
 * initialize() on an InitializationThread; then it shows the starting screen and calls
 * onStartWorking(). The back key goes to the current screen's onGoBack().
 * <p>
 * Init state: 1 while the splash is not shown yet, 2 while initializing, 4 once initialized, 8 when
 * the activity is stopping.
 */
public abstract class ScreenActivity extends Activity implements InterfaceScreenActivity {
	protected AbsScreen mScreen;
	protected int mSplashRes = R.layout.x_splash_screen;

	private volatile int mInitState;
	private ViewGroup mContent;
	private AbsScreen mSplash;
	private boolean mReceiverRegistered;

	/**
	 * Reports a connection only when the checker confirms it, not on every connectivity broadcast.
	 */
	private final BroadcastReceiver mConnectivityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Global.connectionChecker.check())
				onConnectionValidated();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Settings must exist and be set before the database, the checkers or any screen is
		// created, since those may read them.
		Global.setCurrentActivity(this);
		Global.settings = getSettings();
		Global.settings.set(this);
		Global.db = getBaseDb();
		Global.connectionChecker = new ConnectionChecker(this);
		Global.locationChecker = new LocationChecker(this);
		ImageLoader.setCacheDir(new File(getCacheDir(), "images"));
		mContent = createContentFrame();
		mInitState = 1;
	}

	/**
	 * Sets the content view; returns the frame the screens are shown in.
	 */
	protected ViewGroup createContentFrame() {
		FrameLayout frame = new FrameLayout(this);
		setContentView(frame);
		return frame;
	}

	@Override
	public void onResume() {
		super.onResume();
		Global.setCurrentActivity(this);
		if (mSplash == null) {
			// mSplash being null means the first resume; later resumes skip initialization.
			mScreen = mSplash = createSplashScreen();
			show(mSplash);
			// 3 is states 1 and 2 at once: the splash is not on screen yet, and initialization is
			// already starting.
			mInitState = 3;
			InitializationThread thread = new InitializationThread();
			showLoadingDialog(thread);
			thread.start();
			// This post runs after the splash has had its turn on the UI thread, and clears bit 1,
			// leaving 2.
			mContent.post(new Runnable() {
				@Override
				public void run() {
					mInitState &= ~1;
				}
			});
		}
	}

	private void show(AbsScreen screen) {
		screen.setHost(mContent);
		screen.enter();
	}

	public class InitializationThread extends Thread {
		@Override
		public void run() {
			initialize();
			// onInitialized() shows screens, so it is posted back to the UI thread.
			mContent.post(new Runnable() {
				@Override
				public void run() {
					onInitialized();
				}
			});
		}
	}

	/**
	 * The splash stays in the window, hidden, so that later work may still write to its views.
	 */
	private void onInitialized() {
		// A finishing activity starts no screen.
		if ((mInitState & 8) != 0)
			return;
		mInitState = 4;
		// Only hides the splash; mSplash and its views are kept.
		mSplash.getRoot().setVisibility(View.GONE);
		mScreen = getStartingScreen();
		show(mScreen);
		onStartWorking();
	}

	public int getInitState() {
		return mInitState;
	}

	@Override
	public AbsScreen getScreen() {
		return mScreen;
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed while a screen shows. The activity finishes only when
		// the screen's onGoBack() returns true.
		if (keyCode == KeyEvent.KEYCODE_BACK && mScreen != null) {
			if (mScreen.onGoBack())
				finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// The receiver is registered only in onStartWorking(), so the flag keeps an unregistered
		// receiver from being removed.
		if (mReceiverRegistered)
			unregisterReceiver(mConnectivityReceiver);
		if (isFinishing()) {
			// Marks stopping before beforeStop() closes the database, so a late onInitialized()
			// starts no screen. A destroy that is not finishing keeps the app running.
			mInitState |= 8;
			beforeStop();
		}
		super.onDestroy();
	}

	protected abstract Settings getSettings();

	protected abstract Db getBaseDb();

	protected abstract AbsScreen getStartingScreen();

	public AbsScreen createSplashScreen() {
		return new SplashScreen(this, mSplashRes);
	}

	/**
	 * Runs on the UI thread as initialization starts.
	 */
	protected void showLoadingDialog(InitializationThread thread) {
	}

	/**
	 * Runs on the initialization thread while the splash shows; true when it succeeded.
	 */
	protected boolean initialize() {
		return true;
	}

	/**
	 * Runs once the starting screen shows; from then on a regained connection is reported to
	 * onConnectionValidated().
	 */
	public void onStartWorking() {
		// The flag keeps a second call from registering the receiver twice.
		if (!mReceiverRegistered) {
			registerReceiver(mConnectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
			mReceiverRegistered = true;
		}
	}

	public void onConnectionValidated() {
	}

	/**
	 * Reads the settings again.
	 */
	protected void onSettingsChanged() {
		Global.settings.set(this);
	}

	protected void beforeStop() {
		Global.stop();
	}

	/**
	 * Adds nothing to AbsScreen; it exists to show the splash layout.
	 */
	public static class SplashScreen extends AbsScreen {
		public SplashScreen(InterfaceScreenActivity in, int layoutId) {
			super(in, layoutId);
		}
	}
}
