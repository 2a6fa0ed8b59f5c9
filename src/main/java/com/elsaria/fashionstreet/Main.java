/*
 * Runs the app's main activity. On creation it counts launches and loads two fonts. During
 * initialization it fetches currency rates, downloads missing pictures and rebuilds the search
 * tables, and it reports each stage on the splash screen. initialize sleeps while it polls and
 * sends every view change through mHandler rather than touching views directly. When sync is on,
 * the base initialization succeeds and a connection exists, it saves the update time, loads
 * currencies, collects picture names, waits for canContinue, and then starts a throttled set of
 * downloader threads that record each image in the database. The class also wires the bottom menu,
 * forwards location changes to the screen group and asks before leaving the splash screen.
 */
package com.elsaria.fashionstreet;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mivevel.ds.mobessence.app.MobileEssenceActivity;

import com.elsaria.fashionstreet.data.PictureListLoader;
import com.elsaria.fashionstreet.db.TheDb;
import com.elsaria.fashionstreet.io.Updater;
import com.elsaria.fashionstreet.screen.MoreNewsScreen;
import com.elsaria.fashionstreet.screen.TheScreenGroup;
import com.elsaria.fashionstreet.screen.UsefulInfoListScreen;
import com.elsaria.fashionstreet.vos.Currencies;

import ds.framework.Global;
import ds.framework.Settings;
import ds.framework.app.InterfaceScreenActivity;
import ds.framework.app.ScreenActivity;
import ds.framework.common.Base64;
import ds.framework.common.Common;
import ds.framework.common.HttpRequest;
import ds.framework.common.IDate;
import ds.framework.data.CursorEntry;
import ds.framework.data.CursorEntryList;
import ds.framework.data.CursorEntryListLoader;
import ds.framework.data.Entry;
import ds.framework.datatypes.WInteger;
import ds.framework.datatypes.WString;
import ds.framework.db.Condition;
import ds.framework.db.Db;
import ds.framework.db.TableSelect;
import ds.framework.dsabar.DSABar;
import ds.framework.io.ImageLoader;
import ds.framework.io.LocationChecker;
import ds.framework.screen.AbsScreen;
import ds.framework.screen.ScreenGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Suppresses the lint hint about the Integer-keyed HashMaps built in createSearchTables.
 */
@SuppressLint("UseSparseArrays")
public class Main extends MobileEssenceActivity implements LocationChecker.OnLocationChangedListener {

	/**
	 * Indexes into mFonts for getFont: slot 0 holds the bold asset and slot 1 the regular one,
	 * whatever the constant names suggest.
	 */
	public static final int                       FONT_TYPEWRITER_SERIAL_BOLD = 0;
	public static final int                       FONT_TYPEWRITER_MEDIUM      = 1;

	/**
	 * Launch count, read from the "boot" key of "rating_prefs", incremented once per onCreate and
	 * written back. For example, a stored 4 becomes 5. It is public and static, so it can be read
	 * without an instance.
	 */
	public static int                             BOOT_NUM;

	/**
	 * These counters are shared between downloadImages and the downloader threads, so they are
	 * atomic: no increment of threads that finish together is lost.
	 */
	private final AtomicInteger                   downloaded                  = new AtomicInteger();
	/**
	 * Counts the downloader threads that are inside run. Each thread raises it on entry and lowers
	 * it after posting its progress, and downloadImages waits while the count is above 5. The
	 * downloaded counter above counts images that are finished or skipped, and the final wait
	 * compares it with the list size.
	 */
	private final AtomicInteger                   threadCnt                   = new AtomicInteger();
	/**
	 * Index of the next image in downloadImages. It is reset to 0 on each call and advanced once
	 * per entry, whether a thread was started or the entry was skipped.
	 */
	private volatile int                          at;
	/**
	 * Image names gathered by collectUnloadedImages. The list is cleared at the start of every
	 * synced initialize, so names from an earlier run are not downloaded twice.
	 */
	final ArrayList<String>                       imageListToDownload         = new ArrayList<String>();
	/**
	 * Null whenever no lock is held; releaseWakeLock depends on this to release the lock at most
	 * once.
	 */
	private PowerManager.WakeLock                 mWakeLock;
	private final Typeface[]                      mFonts                      = new Typeface[2];
	/**
	 * downloadCurrencyRates fills this object from the response, while loadCurrenciesFromCache
	 * replaces it with a newly deserialized one.
	 */
	private Currencies                            mCurrencies                 = new Currencies();

	/**
	 * Gate that initialize polls in 100 ms steps before downloading images. onCreate opens it on
	 * both branches, through initialSettings on the first run and directly otherwise.
	 */
	private boolean                               canContinue                 = false;

	/**
	 * Created in onCreate on the activity's thread, so runnables posted from initialize and from
	 * the downloader threads run there and may change views.
	 */
	private Handler                               mHandler;

	/** Called when the activity is first created. */
	@Override
	public void onCreate( final Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );

		// Create fonts.
		getWindow().setFormat( PixelFormat.RGBA_8888 );
		// The window is set to 32-bit RGBA with dithering before any content is drawn.
		getWindow().addFlags( WindowManager.LayoutParams.FLAG_DITHER );

		// Loaded from assets once per activity creation and read later through getFont and by the
		// splash screen.
		this.mFonts[0] = Typeface.createFromAsset( getAssets(), "fonts/MyriadPro-Bold.otf" );
		this.mFonts[1] = Typeface.createFromAsset( getAssets(), "fonts/MyriadPro-Regular.otf" );

		// Count application starts.
		final SharedPreferences rate_prefs = getContext().getSharedPreferences( "rating_prefs", Context.MODE_PRIVATE );
		// The stored launch count is read (0 if absent), incremented and committed synchronously,
		// so the new value is saved before onCreate continues.
		BOOT_NUM = rate_prefs.getInt( "boot", 0 );
		BOOT_NUM++;
		rate_prefs.edit().putInt( "boot", BOOT_NUM ).commit();

		final SharedPreferences firstTime_prefs = getSharedPreferences( "first_check", Context.MODE_PRIVATE );
		// Defaults to true, so when the "first_check" preferences hold no "first_run" key, the
		// first-run branch is taken.
		final boolean firstTime = firstTime_prefs.getBoolean( "first_run", true );

		// Both branches leave canContinue true; initialSettings is the first-run path.
		if ( firstTime ) {
			initialSettings( true );
		} else {
			canContinue = true;
		}

		// The Handler binds to the looper of the thread running onCreate, which is the thread that
		// later runs every posted view update.
		this.mHandler = new Handler();
	}

	/**
	 * Opens the canContinue gate that initialize waits on before it downloads images.
	 */
	public void initialSettings( boolean real ) {
		canContinue = true;
	}

	@Override
	protected AbsScreen getStartingScreen() {
		// Every cast to TheScreenGroup in onKeyDown and onLocationChanged assumes this is the
		// screen in use.
		return new TheScreenGroup( this );
	}

	@Override
	protected Db getBaseDb() {
		// Returns the database implementation used by the base activity.
		return new TheDb( this );
	}

	@Override
	protected Settings getSettings() {
		// The rest of this class casts Global.settings to TheSettings to read sync, onlyWifi and
		// imgDownload, so the settings must be of that type.
		return new TheSettings( this );
	}

	@Override
	protected Updater createUpdater() {
		// The updater is given the activity's data set container before it is returned to the base
		// class.
		final Updater inst = new Updater( this );
		inst.setDataSetContainer( this.mDataSetContainer );
		return inst;
	}

	@Override
	public void onResume() {
		// Acquires a screen-dim wake lock with ON_AFTER_RELEASE before the base resume, so the
		// screen stays lit while loading; onStartWorking and onPause release it.
		final PowerManager pm = (PowerManager) getSystemService( Context.POWER_SERVICE );
		this.mWakeLock = pm.newWakeLock( ( PowerManager.SCREEN_DIM_WAKE_LOCK |
				PowerManager.ON_AFTER_RELEASE ), "My Tag" );
		this.mWakeLock.acquire();

		super.onResume();
		// Runs after super.onResume; startListeners does nothing while Global.settings is still
		// null.
		startListeners();
	}

	@Override
	public void onStartWorking() {
		// Runs once loading ends: it restarts the listeners, drops the wake lock, stores the
		// search marker and empties the useful-info collection.
		super.onStartWorking();
		startListeners();
		releaseWakeLock();

		// Save latest search update info to settings.
		try {
			// Storing the updater's last update as "search-finished" makes the next initialize
			// skip createSearchTables until the updater reports a different value. Any failure
			// here is ignored.
			final SharedPreferences.Editor edit = Global.settings.getPreferencesEditor();
			edit.putInt( "search-finished", getUpdater().getLastUpdate() );
			edit.commit();
		} catch ( final Exception ex ) {
		}

		// Clear the useful info collection.
		try {
			// Clears the static list held by UsefulInfoListScreen; an exception is ignored.
			UsefulInfoListScreen.sInfos.clear();
		} catch ( final Exception ex ) {
		}
	}

	@Override
	public void onPause() {
		// Releases the wake lock and stops location updates before the base pause.
		releaseWakeLock();

		if ( Global.locationChecker != null ) {
			Global.locationChecker.stop();
		}

		// updateInterval is set to 0 on every pause; manualSync does the same before it runs
		// initialize.
		Global.settings.updateInterval = 0;
		super.onPause();
	}

	/**
	 * Acquires a lock only when none is held, so repeated calls keep a single lock.
	 */
	public void startWakeLock() {
		if ( this.mWakeLock == null ) {
			final PowerManager pm = (PowerManager) getSystemService( Context.POWER_SERVICE );
			this.mWakeLock = pm.newWakeLock( ( PowerManager.SCREEN_DIM_WAKE_LOCK |
					PowerManager.ON_AFTER_RELEASE ), "My Tag" );
			this.mWakeLock.acquire();
		}
	}

	public void releaseWakeLock() {
		if ( this.mWakeLock != null ) {
			this.mWakeLock.release();
			this.mWakeLock = null;
		}
	}

	/**
	 * Runs one synced initialize whatever the user's sync setting is, then restores that setting.
	 * For example, with sync false, initialize runs with sync true and sync is false again
	 * afterwards.
	 */
	public void manualSync() {
		final boolean sync = ( (TheSettings) Global.settings ).sync;

		Global.settings.updateInterval = 0;
		( (TheSettings) Global.settings ).sync = true;
		initialize();
		( (TheSettings) Global.settings ).sync = sync;
	}

	/**
	 * Stores the current IDate timestamp under "last-valid-update"; initialize calls this only
	 * after a successful connection check.
	 */
	public void saveLastUpdate() {
		final SharedPreferences.Editor edit = Global.settings.getPreferencesEditor();
		edit.putInt( "last-valid-update", new IDate().getTimestamp() );
		edit.commit();
	}

	/**
	 * Returns 0 when no valid update has been recorded.
	 */
	public int getLastUpdate() {
		return Global.settings.getPreferences().getInt( "last-valid-update", 0 );
	}

	@Override
	public boolean initialize() {
		// With sync off there is no network work: only cached currencies are loaded, and the
		// images and search tables stay as they are.
		if ( !( (TheSettings) Global.settings ).sync ) {
			loadCurrenciesFromCache();
		} else {
			// Starts from an empty list so that only this run's missing images are downloaded.
			this.imageListToDownload.clear();

			try {
				// The base initialize performs the data update. Only when it returns true is the
				// network path tried; otherwise cached currencies are used.
				if ( super.initialize() ) {
					// Without a connection, the currency and image steps are skipped and cached
					// rates are loaded, but the search-table check below still runs.
					if ( Global.connectionChecker.check() ) {
						// Mark that update was valid now.
						saveLastUpdate();

						// Download currency rates.
						downloadCurrencyRates();

						// Hide image counter.
						this.mHandler.post( new Runnable() {

							@Override
							public void run() {
								findViewById( R.id.image_counter ).setVisibility( View.INVISIBLE );
								findViewById( R.id.image_counter_empty ).setVisibility( View.INVISIBLE );
							}
						} );

						// Find images to download.
						collectUnloadedImages();

						// Wait until the initial settings are done.
						while ( !this.canContinue ) {
							// Polls every 100 ms; onCreate has already opened the gate on both
							// paths.
							Thread.sleep( 100 );
						}

						// An empty list skips downloadImages entirely, so the progress bar is
						// never shown.
						if ( this.imageListToDownload.size() > 0 ) {
							downloadImages( this.imageListToDownload );
						}
					} else {
						loadCurrenciesFromCache();
					}

					// Runs whenever the base initialize succeeded, online or not. For example, a
					// fresh install stores 0, so any non-zero last update from the updater
					// triggers a rebuild, while a last update of 0 does not.
					final int lastSearchFinished = Global.settings.getPreferences().getInt( "search-finished", 0 );
					if ( lastSearchFinished != getUpdater().getLastUpdate() ) {
						createSearchTables();
					}
				} else {
					loadCurrenciesFromCache();
				}
			} catch ( final Exception ex ) {
			}
		}

		// Returns true on every path; exceptions from the sync path end in the empty catch above.
		return true;
	}

	/**
	 * Called from both onResume and onStartWorking; each call reapplies the location limits and
	 * restarts the checker.
	 */
	private void startListeners() {
		if ( Global.settings != null ) {
			// Location checker.
			if ( Global.locationChecker != null ) {
				// Sets the checker's accuracy limits before starting it, then registers this
				// activity so onLocationChanged receives updates.
				Global.locationChecker.setMinAccuracy( 200.0f );
				Global.locationChecker.setMinAccuracyMultiplier( 3 );
				Global.locationChecker.start();
				Global.locationChecker.setOnLocationChangedListener( this );
			}

			// Connection manager.
			if ( Global.connectionChecker != null ) {
				// This only ever switches wifi-only mode on; when the setting is off, the
				// checker's current mode is left untouched.
				if ( ( (TheSettings) Global.settings ).onlyWifi ) {
					Global.connectionChecker.onlyWifi( true );
				}
			}
		}
	}

	public Currencies getCurrencies() {
		return this.mCurrencies;
	}

	/**
	 * Fetches the rate list with a blocking HttpRequest on the calling thread and parses it into
	 * mCurrencies. A non-empty result is cached; an empty result or any exception falls back to
	 * the cache.
	 */
	private void downloadCurrencyRates() {
		try {
			this.mHandler.post( new Runnable() {

				@Override
				public void run() {
					try {
						( (TextView) findViewById( R.id.loading ) ).setText( R.string.splash_loading_currencies );
						findViewById( R.id.image_counter ).setVisibility( View.INVISIBLE );
						findViewById( R.id.image_counter_empty ).setVisibility( View.INVISIBLE );
					} catch ( final Exception ex ) {
					}
				}
			} );

			// The request is sent to Defines.URL_CURRENCY, and the raw response text is what
			// listFromRawText parses.
			final HttpRequest req = new HttpRequest( Defines.URL_CURRENCY );
			req.get();
			this.mCurrencies.listFromRawText( req.getResponse() );

			// Save list to permanent storage.
			if ( this.mCurrencies.isEmpty() ) {
				// An empty parse falls back to the cached list and leaves the cache unchanged.
				loadCurrenciesFromCache();
			} else {
				saveCurrenciesToCache();
			}
		} catch ( final Exception ex ) {
			// On any failure, network or parse, the cached list is loaded, an error line is shown,
			// and the thread pauses 1000 ms so the message stays visible before the next splash
			// message replaces it.
			loadCurrenciesFromCache();

			// Local error.
			this.mHandler.post( new Runnable() {

				@Override
				public void run() {
					try {
						( (TextView) findViewById( R.id.loading ) ).setText( R.string.error_loading_currencies );
						findViewById( R.id.image_counter ).setVisibility( View.INVISIBLE );
						findViewById( R.id.image_counter_empty ).setVisibility( View.INVISIBLE );
					} catch ( final Exception ex ) {
					}
				}
			} );

			// Show message for a little time.
			try {
				Thread.sleep( 1000 );
			} catch ( final InterruptedException ex2 ) {
			}
		}
	}

	/**
	 * When nothing is cached, mCurrencies is left as it is. Otherwise it is replaced by the object
	 * that saveCurrenciesToCache Base64-encoded and serialized.
	 */
	private void loadCurrenciesFromCache() {
		final String saved = Global.settings.getPreferences().getString( "saved_currencies", null );
		if ( saved != null ) {
			this.mCurrencies = (Currencies) Common.deserializeObject( Base64.decode( saved.getBytes(), 0 ) );
		}
	}

	/**
	 * Serializes the list, Base64-encodes it with flags 0 and stores it under "saved_currencies".
	 * The isEmpty guard stops an empty list from replacing a good cached one.
	 */
	private void saveCurrenciesToCache() {
		if ( !this.mCurrencies.isEmpty() ) {
			final SharedPreferences.Editor editor = Global.settings.getPreferencesEditor();

			editor.putString( "saved_currencies",
					new String( Base64.encode( Common.serializeObject( this.mCurrencies ), 0 ) ) );
			editor.commit();
		}
	}

	/**
	 * Adds each picture name that is non-empty, not flagged uploaded and not already held by
	 * ImageLoader. Names are stored bare; the downloader later prefixes them with imagesUrl.
	 */
	private void collectUnloadedImages() {
		final PictureListLoader loader = new PictureListLoader();
		final CursorEntryList pictureList = loader.loadList();

		for ( final CursorEntry entry : pictureList ) {
			final String url = ( (PictureListLoader.CursorPictureEntry) entry ).url.get();

			// If file doesn't exist or not uploaded, then download it.
			if ( ( url != null ) && ( url.length() != 0 ) ) {
				// An image is queued only when both conditions hold: a picture flagged uploaded,
				// or one whose file exists, is not downloaded again.
				if ( !( (PictureListLoader.CursorPictureEntry) entry ).uploaded.get() && !ImageLoader.hasImage( url ) ) {
					this.imageListToDownload.add( url );
				}
			}
		}
	}

	@Override
	protected void showLoadingDialog( final ScreenActivity.InitializationThread it ) {
		try {
			( (TextView) findViewById( R.id.loading ) ).setText( R.string.splash_loading );
			findViewById( R.id.image_counter ).setVisibility( View.INVISIBLE );
			findViewById( R.id.image_counter_empty ).setVisibility( View.INVISIBLE );
		} catch ( final Exception ex ) {
		}
	}

	/**
	 * Starts one downloader thread per entry, pausing 10 ms between starts, then blocks until
	 * downloaded reaches the list size. An entry is only counted, not downloaded, unless
	 * imgDownload is on or the second underscore-separated part is "icon". For example, with
	 * imgDownload off, 12_icon_poicategoryspec.png is fetched and 5_poi_0.jpg is only counted.
	 */
	public void downloadImages( final ArrayList<String> imagesToDownload ) {
		this.at = 0;
		this.downloaded.set( 0 );
		this.threadCnt.set( 0 );

		final int max = imagesToDownload.size();

		// Both this loop and the final wait stop early once bit value 8 of getInitState() is set.
		while ( ( getInitState() & 8 ) == 0 &&
				this.at < max ) {

			// Waits in 100 ms steps while more than five threads report themselves running.
			while ( this.threadCnt.get() > 5 ) {
				try {
					Thread.sleep( 100 );
				} catch ( final InterruptedException ex ) {
				}
			}

			// Wait a little between threads.
			try {
				Thread.sleep( 10 );
			} catch ( final InterruptedException ex ) {
			}

			// Create and start the download thread.
			if ( ( (TheSettings) Global.settings ).imgDownload ||
					imagesToDownload.get( this.at ).split( "_" )[1].equals( "icon" ) ) {
				// Each thread gets the list size so that it can scale the progress bar on its own.
				new ImageDownloaderThread( imagesToDownload.get( this.at ), max ).start();
			} else {
				// Skipped entries still count as done, so the final wait can reach max.
				this.downloaded.incrementAndGet();
			}
			this.at++;
		}

		// Wait until all downloads are finished.
		do {
			try {
				// Polls every 200 ms. For example, with max 10 and 3 skipped entries, it exits
				// once the 7 threads have each incremented downloaded in their finally block.
				Thread.sleep( 200 );
			} catch ( final InterruptedException ex ) {
			}
		} while ( ( this.downloaded.get() != max ) &&
				( getInitState() & 8 ) == 0 );
	}

	/**
	 * Downloads one image, flags it uploaded in the pictures table, then writes its name into the
	 * table chosen by the name's underscore-separated parts.
	 */
	class ImageDownloaderThread extends Thread {

		String url;
		/**
		 * The total list size, used only to scale the progress bar.
		 */
		int    max;

		public ImageDownloaderThread( final String url, final int max ) {
			this.url = url;
			this.max = max;
		}

		@Override
		public void run() {
			// The count is raised on entry to run and lowered only after the progress update is
			// posted at the end.
			Main.this.threadCnt.incrementAndGet();

			try {
				// Remove image if exists.
				ImageLoader.deleteImage( this.url );

				// Download the image.
				if ( ImageLoader.downloadImage( Global.settings.imagesUrl + this.url ) == null ) {
					// A null result means the download failed; the pictures row keeps uploaded
					// unset and nothing else is written.
					Log.e( "image download", "Could not load image: " + this.url );
				} else {
					// Quote-escaped name for the SQL statements.
					final String sqlUrl = this.url.replace( "'", "''" );

					// Mark this image is downloaded to avoid multiple calls.
					Global.db.execSQL( "UPDATE pictures SET uploaded=1 WHERE name='" + sqlUrl + "'" );

					// Collect data.
					Log.e( "image", this.url );
					// A name has either three parts, id_kind_n.ext, or two, id_kind.ext. The
					// extension is cut from the last part before comparing, so 42_poi_0.jpg gives
					// the parts 42, poi and 0.
					final String[] urlParts = this.url.split( "_" );

					try {
						if ( urlParts.length == 3 ) {
							urlParts[2] = urlParts[2].split( "\\." )[0];

							// Names whose first part is "fad" are only flagged uploaded; no other
							// table changes.
							if ( "fad".equals( urlParts[0] ) ) {
								// Nothing to do.
							} else if ( "poi".equals( urlParts[1] ) ) {
								// Place gallery images.
								final int poiId = Integer.parseInt( urlParts[0] );
								final int pos = Integer.parseInt( urlParts[2] );

								// Deleting by poi_id and pos first keeps one picture row per
								// position. Position 0 becomes the main picture, so 42_poi_0 gets
								// main 1 and 42_poi_2 gets main 0.
								Global.db.execSQL( "DELETE FROM picture WHERE poi_id=" + poiId + " AND pos=" + pos );
								Global.db.execSQL( "INSERT INTO picture (poi_id, main, pos, url) VALUES(" + poiId + "," +
										( pos == 0 ? 1 : 0 ) + "," + pos + ",'" + sqlUrl + "')" );
							} else if ( "promotion".equals( urlParts[1] ) ) {
								// Promotions picture.
								final int id = Integer.parseInt( urlParts[2] );
								// For promotion and event names the id is the third part, so
								// x_promotion_7.png updates promotion 7; the other kinds take the
								// id from the first part.
								Global.db.execSQL( "UPDATE promotion SET picture='" + sqlUrl + "' WHERE id=" + id );
							} else if ( "event".equals( urlParts[1] ) ) {
								// Events picture.
								final int id = Integer.parseInt( urlParts[2] );
								Global.db.execSQL( "UPDATE event SET picture='" + sqlUrl + "' WHERE id=" + id );
							} else if ( "category".equals( urlParts[1] ) ) {
								// Category icons.
								final int id = Integer.parseInt( urlParts[0] );
								// Category icons take the id from the first part, so
								// 4_category_x.png sets the icon of category_or_type row 4.
								Global.db.execSQL( "UPDATE category_or_type SET icon='" + sqlUrl + "' WHERE id=" + id );
							} else if ( "icon".equals( urlParts[1] ) && "poicategoryspec".equals( urlParts[2] ) ) {
								// Marker icons.
								final int id = Integer.parseInt( urlParts[0] );
								// Marker icons need the exact third part "poicategoryspec";
								// 9_icon_poicategoryspec.png sets the icon of poi 9.
								Global.db.execSQL( "UPDATE poi SET icon='" + sqlUrl + "' WHERE id=" + id );
							} else {
								Log.e( "image download", "Unknown image type: " + this.url );
							}
						} else if ( urlParts.length == 2 ) {
							// Two-part names: 3_default.png sets cat_defpic of category 3,
							// 3_defaulttype.png sets type_defpic, and 3_article.png sets the
							// useful_info picture.
							urlParts[1] = urlParts[1].split( "\\." )[0];

							if ( "default".equals( urlParts[1] ) ) {
								// Category pictures.
								final int id = Integer.parseInt( urlParts[0] );
								Global.db.execSQL( "UPDATE category_or_type SET cat_defpic='" + sqlUrl + "' WHERE id=" + id );
							} else if ( "defaulttype".equals( urlParts[1] ) ) {
								// Category type pictures.
								final int id = Integer.parseInt( urlParts[0] );
								Global.db.execSQL( "UPDATE category_or_type SET type_defpic='" + sqlUrl + "' WHERE id=" + id );
							} else if ( "article".equals( urlParts[1] ) ) {
								// Useful info pages.
								final int id = Integer.parseInt( urlParts[0] );
								Global.db.execSQL( "UPDATE useful_info SET picture='" + sqlUrl + "' WHERE id=" + id );
							} else {
								Log.e( "image download", "Unknown image type: " + this.url );
							}
						} else {
							Log.e( "image download", "Unknown image type: " + this.url );
						}
					} catch ( final Throwable ex ) {
						// A non-numeric id makes parseInt throw. That is caught here and logged as
						// an unknown type, after the pictures row has already been flagged
						// uploaded.
						ex.printStackTrace();
						Log.e( "image download", "Unknown image type: " + this.url );
					}
				}
			} catch ( final Exception ex ) {
				ex.printStackTrace();
			} finally {
				// Because of the finally, downloaded is raised even when the download or an SQL
				// statement throws, so the final wait in downloadImages can end.
				Main.this.downloaded.incrementAndGet();
			}

			// Progress is drawn on the handler's thread, and the value read there may already
			// include threads that finished later.
			Main.this.mHandler.post( new Runnable() {

				@Override
				public void run() {
					showProgress( Main.this.downloaded.get(), ImageDownloaderThread.this.max );
				}
			} );

			// Only after this decrement does the throttle in downloadImages see a free slot.
			Main.this.threadCnt.decrementAndGet();
		}
	}

	/**
	 * The bar width is 152 dp times Global.getDipMultiplier() times at/max. For example, 3 of 12
	 * with a multiplier of 1.5 gives (int)(152*1.5*3/12) = 57 px. max is never 0 here, because
	 * downloadImages only runs for a non-empty list.
	 */
	private void showProgress( final int at, final int max ) {
		( (TextView) findViewById( R.id.loading ) ).setText( R.string.splash_loading_images );
		findViewById( R.id.image_counter ).setVisibility( View.VISIBLE );
		findViewById( R.id.image_counter_empty ).setVisibility( View.VISIBLE );

		final View counterV = findViewById( R.id.image_counter );
		final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) counterV.getLayoutParams();
		lp.width = (int) ( 152 * Global.getDipMultiplier() * at / max );
		counterV.setLayoutParams( lp );
	}

	/**
	 * Collects one search_category row. Each has flag is ORed over every POI of that category, so
	 * a single rated POI is enough to set it.
	 */
	class SearchCategory {

		int     id;
		String  name;
		boolean hasPrice   = false;
		boolean hasQuality = false;
		boolean hasCrowd   = false;
	}

	/**
	 * Empties the three search tables, builds the type, yes/no and category maps in memory from
	 * one query over every POI, then inserts the rows. Any exception after truncation ends the
	 * rebuild silently, leaving whatever has been inserted so far.
	 */
	private void createSearchTables() {
		this.mHandler.post( new Runnable() {

			@Override
			public void run() {
				( (TextView) findViewById( R.id.loading ) ).setText( R.string.splash_creating_search_tables );
				findViewById( R.id.image_counter ).setVisibility( View.INVISIBLE );
				findViewById( R.id.image_counter_empty ).setVisibility( View.INVISIBLE );
			}
		} );

		try {
			// Delete table content.
			try {
				// The last argument differs on the third call; the three tables are emptied before
				// anything is collected.
				Global.db.truncate( "search_category", false );
				Global.db.truncate( "search_type", false );
				Global.db.truncate( "search_yesno", true );
			} catch ( final IllegalStateException ex ) {
				// When truncation throws IllegalStateException, the "creating_search_tables" flag
				// in the "initial" preferences is set to false, the error is logged and nothing is
				// rebuilt.
				final SharedPreferences.Editor edit = getSharedPreferences( "initial", Context.MODE_PRIVATE ).edit();
				edit.putBoolean( "creating_search_tables", false );
				edit.commit();
				Log.e( "create search tables", Log.getStackTraceString( ex ) );
				return;
			}

			// Collect data.
			final HashMap<Integer, SearchCategory> categoryList = new HashMap<Integer, SearchCategory>();
			// typeVsCategory maps a category or subcategory id to the distinct names from all six
			// type columns of its POIs. yesnoVsCategory maps a main category id to its distinct
			// yes/no tokens.
			final HashMap<Integer, ArrayList<String>> typeVsCategory = new HashMap<Integer, ArrayList<String>>();
			final HashMap<Integer, ArrayList<String>> yesnoVsCategory = new HashMap<Integer, ArrayList<String>>();

			final CursorEntryList searchPoiList = new CursorEntryList();
			new SearchPoiListLoader().loadList( searchPoiList );
			for ( final CursorEntry e : searchPoiList ) {
				// Only POIs whose main category id is 1 or more contribute anything; the rest are
				// skipped.
				final SearchPoiListLoader.CursorSearchPoiEntry entry =
						(SearchPoiListLoader.CursorSearchPoiEntry) e;

				// Handle only categorized POI.
				if ( entry.categoryId.get() >= 1 ) {
					// Make type vs. category list from normal categories.
					if ( !typeVsCategory.containsKey( entry.categoryId.get() ) ) {
						typeVsCategory.put( entry.categoryId.get(), new ArrayList<String>() );
					}
					final ArrayList<String> currentList = typeVsCategory.get( entry.categoryId.get() );

					// A type name is added when its join found an id above 0 and the name is not
					// in the list yet, so a name that appears in several columns is stored once.
					if ( ( entry.category_type1Id.get() > 0 ) && !currentList.contains( entry.category_type1.get() ) ) {
						currentList.add( entry.category_type1.get() );
					}
					if ( ( entry.category_type2Id.get() > 0 ) && !currentList.contains( entry.category_type2.get() ) ) {
						currentList.add( entry.category_type2.get() );
					}
					if ( ( entry.category_type3Id.get() > 0 ) && !currentList.contains( entry.category_type3.get() ) ) {
						currentList.add( entry.category_type3.get() );
					}
					if ( ( entry.subcategory_type1Id.get() > 0 ) &&
							!currentList.contains( entry.subcategory_type1.get() ) ) {
						currentList.add( entry.subcategory_type1.get() );
					}
					if ( ( entry.subcategory_type2Id.get() > 0 ) &&
							!currentList.contains( entry.subcategory_type2.get() ) ) {
						currentList.add( entry.subcategory_type2.get() );
					}
					if ( ( entry.subcategory_type3Id.get() > 0 ) &&
							!currentList.contains( entry.subcategory_type3.get() ) ) {
						currentList.add( entry.subcategory_type3.get() );
					}

					// Make type vs. category list from subcategories.
					if ( entry.subcategoryId.get() > 0 ) {
						// A subcategory receives the same six type names as its main category, so
						// searching by subcategory offers them too.
						if ( !typeVsCategory.containsKey( entry.subcategoryId.get() ) ) {
							typeVsCategory.put( entry.subcategoryId.get(), new ArrayList<String>() );
						}
						final ArrayList<String> subcurrentList = typeVsCategory.get( entry.subcategoryId.get() );

						if ( ( entry.category_type1Id.get() > 0 ) &&
								!subcurrentList.contains( entry.category_type1.get() ) ) {
							subcurrentList.add( entry.category_type1.get() );
						}
						if ( ( entry.category_type2Id.get() > 0 ) &&
								!subcurrentList.contains( entry.category_type2.get() ) ) {
							subcurrentList.add( entry.category_type2.get() );
						}
						if ( ( entry.category_type3Id.get() > 0 ) &&
								!subcurrentList.contains( entry.category_type3.get() ) ) {
							subcurrentList.add( entry.category_type3.get() );
						}
						if ( ( entry.subcategory_type1Id.get() > 0 ) &&
								!subcurrentList.contains( entry.subcategory_type1.get() ) ) {
							subcurrentList.add( entry.subcategory_type1.get() );
						}
						if ( ( entry.subcategory_type2Id.get() > 0 ) &&
								!subcurrentList.contains( entry.subcategory_type2.get() ) ) {
							subcurrentList.add( entry.subcategory_type2.get() );
						}
						if ( ( entry.subcategory_type3Id.get() > 0 ) &&
								!subcurrentList.contains( entry.subcategory_type3.get() ) ) {
							subcurrentList.add( entry.subcategory_type3.get() );
						}
					}

					// Make yesno vs. category list.
					if ( !entry.yesno.isEmpty() ) {
						// Tokens are split on a comma followed by a space; for example, "wifi, ,
						// parking" yields wifi, an empty token that is skipped, and parking. The
						// tokens are grouped under the main category only.
						final String[] yesnos = entry.yesno.get().split( ", " );

						if ( !yesnoVsCategory.containsKey( entry.categoryId.get() ) ) {
							yesnoVsCategory.put( entry.categoryId.get(), new ArrayList<String>() );
						}
						final ArrayList<String> currentList1 = yesnoVsCategory.get( entry.categoryId.get() );

						for ( final String yesno : yesnos ) {
							if ( yesno.length() == 0 ) {
								continue;
							}

							if ( !currentList1.contains( yesno ) ) {
								currentList1.add( yesno );
							}
						}
					}

					// Add main category.
					if ( !categoryList.containsKey( entry.categoryId.get() ) ) {
						categoryList.put( entry.categoryId.get(), new SearchCategory() );
					}
					final SearchCategory sc = categoryList.get( entry.categoryId.get() );
					sc.id = entry.categoryId.get();
					sc.name = entry.category.get();
					// Because of |=, once any POI has a rating other than -1 the flag stays set;
					// prices of -1, -1 and 2 give hasPrice true. The name is overwritten by each
					// POI, so the last POI's name is kept.
					sc.hasQuality |= entry.quality.get() != -1;
					sc.hasPrice |= entry.price.get() != -1;
					sc.hasCrowd |= entry.crowd.get() != -1;

					// Any subcategory id other than -1 gets its own entry with the same rating
					// flags; an id of 0 is dropped later by the id == 0 check.
					if ( entry.subcategoryId.get() != -1 ) {
						if ( !categoryList.containsKey( entry.subcategoryId.get() ) ) {
							categoryList.put( entry.subcategoryId.get(), new SearchCategory() );
						}
						final SearchCategory sc1 = categoryList.get( entry.subcategoryId.get() );
						sc1.id = entry.subcategoryId.get();
						sc1.name = entry.subcategory.get();
						sc1.hasQuality |= entry.quality.get() != -1;
						sc1.hasPrice |= entry.price.get() != -1;
						sc1.hasCrowd |= entry.crowd.get() != -1;
					}
				}
			}

			// Save types.
			for ( final Integer categoryId : typeVsCategory.keySet() ) {
				for ( final String subcategory : typeVsCategory.get( categoryId ) ) {
					// Empty type names are skipped, so only named types are inserted.
					if ( subcategory.length() == 0 ) {
						continue;
					}

					final ContentValues cv = new ContentValues();
					cv.put( "category_id", categoryId );
					cv.put( "name", subcategory );
					Global.db.insert( "search_type", cv );
				}
			}

			// Save yesno.
			for ( final Integer categoryId : yesnoVsCategory.keySet() ) {
				for ( final String yesno : yesnoVsCategory.get( categoryId ) ) {
					final ContentValues cv = new ContentValues();
					cv.put( "category_id", categoryId );
					cv.put( "name", yesno );
					Global.db.insert( "search_yesno", cv );
				}
			}

			// Save categories.
			for ( final SearchCategory category : categoryList.values() ) {
				// Entries with id 0 are never written to search_category.
				if ( category.id == 0 ) {
					continue;
				}

				final ContentValues cv = new ContentValues();
				cv.put( "id", category.id );
				cv.put( "name", category.name );
				cv.put( "has_price", category.hasPrice );
				cv.put( "has_quality", category.hasQuality );
				cv.put( "has_crowd", category.hasCrowd );
				Global.db.insert( "search_category", cv );
			}
		} catch ( final Exception ex ) {
		}
	}

	/**
	 * Builds a distinct query over poi that LEFT-joins category_or_type eight times, with one
	 * alias each for the category, the subcategory and the six type columns. A POI with missing
	 * references therefore still returns a row, with those columns empty.
	 */
	class SearchPoiListLoader extends CursorEntryListLoader {

		@Override
		public TableSelect createBaseQuery() {
			final TableSelect query = new TableSelect( "poi", "poi" );
			query.join( "category_or_type", "cat", "LEFT",
					new Condition( "poi.category", "cat.id" ) );
			query.join( "category_or_type", "subcat", "LEFT",
					new Condition( "poi.subcategory", "subcat.id" ) );
			query.join( "category_or_type", "catt1", "LEFT",
					new Condition( "poi.category_type1", "catt1.id" ) );
			query.join( "category_or_type", "catt2", "LEFT",
					new Condition( "poi.category_type2", "catt2.id" ) );
			query.join( "category_or_type", "catt3", "LEFT",
					new Condition( "poi.category_type3", "catt3.id" ) );
			query.join( "category_or_type", "subcatt1", "LEFT",
					new Condition( "poi.subcategory_type1", "subcatt1.id" ) );
			query.join( "category_or_type", "subcatt2", "LEFT",
					new Condition( "poi.subcategory_type2", "subcatt2.id" ) );
			query.join( "category_or_type", "subcatt3", "LEFT",
					new Condition( "poi.subcategory_type3", "subcatt3.id" ) );
			// Distinct removes identical joined rows before they are iterated.
			query.distinct( true );

			return query;
		}

		@Override
		public CursorSearchPoiEntry getRowEntry() {
			return new CursorSearchPoiEntry();
		}

		/**
		 * Row holder whose fields defineFields binds to the aliased columns of createBaseQuery.
		 * The unqualified rating_quality, rating_crowd and yesno columns must be unambiguous
		 * across the joined tables.
		 */
		class CursorSearchPoiEntry extends CursorEntry {

			public final WInteger categoryId           = new WInteger();
			public final WInteger subcategoryId        = new WInteger();
			public final WInteger category_type1Id    = new WInteger();
			public final WInteger category_type2Id    = new WInteger();
			public final WInteger category_type3Id    = new WInteger();
			public final WInteger subcategory_type1Id = new WInteger();
			public final WInteger subcategory_type2Id = new WInteger();
			public final WInteger subcategory_type3Id = new WInteger();
			public final WString  category             = new WString();
			public final WString  subcategory          = new WString();
			public final WString  category_type1       = new WString();
			public final WString  category_type2       = new WString();
			public final WString  category_type3       = new WString();
			public final WString  subcategory_type1    = new WString();
			public final WString  subcategory_type2    = new WString();
			public final WString  subcategory_type3    = new WString();
			public final WString  type                 = new WString();
			public final WString  yesno                = new WString();
			public final WInteger price                = new WInteger();
			public final WInteger quality              = new WInteger();
			public final WInteger crowd                = new WInteger();

			@Override
			public void defineFields() {
				addFields( new Entry.Field( "cat.id", this.categoryId ),
						new Entry.Field( "subcat.id", this.subcategoryId ),
						new Entry.Field( "catt1.id", this.category_type1Id ),
						new Entry.Field( "catt2.id", this.category_type2Id ),
						new Entry.Field( "catt3.id", this.category_type3Id ),
						new Entry.Field( "subcatt1.id", this.subcategory_type1Id ),
						new Entry.Field( "subcatt2.id", this.subcategory_type2Id ),
						new Entry.Field( "subcatt3.id", this.subcategory_type3Id ),
						new Entry.Field( "cat.name", this.category ),
						new Entry.Field( "subcat.name", this.subcategory ),
						new Entry.Field( "catt1.name", this.category_type1 ),
						new Entry.Field( "catt2.name", this.category_type2 ),
						new Entry.Field( "catt3.name", this.category_type3 ),
						new Entry.Field( "subcatt1.name", this.subcategory_type1 ),
						new Entry.Field( "subcatt2.name", this.subcategory_type2 ),
						new Entry.Field( "subcatt3.name", this.subcategory_type3 ),
						new Entry.Field( "poi.rating_price", this.price ),
						new Entry.Field( "rating_quality", this.quality ),
						new Entry.Field( "rating_crowd", this.crowd ),
						new Entry.Field( "yesno", this.yesno ) );
			}
		}
	}

	@Override
	public AbsScreen createSplashScreen() {
		// Uses the splash layout resource held by the base activity.
		return new MSplashScreen( this, this.mSplashRes );
	}

	/**
	 * Splash screen that shows the loading text in the bold font and asks for confirmation before
	 * a back press leaves it.
	 */
	class MSplashScreen extends ScreenActivity.SplashScreen {

		public MSplashScreen( final InterfaceScreenActivity in, final int layoutId ) {
			super( in, layoutId );
		}

		/**
		 * Becomes true only when the user presses the dialog's accept button; until then onGoBack
		 * keeps blocking.
		 */
		private boolean mForcedLeave = false;

		@Override
		public void fill() {
			super.fill();
			( (TextView) findViewById( R.id.loading ) ).setTypeface( Main.this.mFonts[FONT_TYPEWRITER_SERIAL_BOLD] );
		}

		/**
		 * The first back press shows the interrupt message and returns false. After the user
		 * presses accept, later presses return true; dismissing the dialog any other way keeps the
		 * flag false.
		 */
		public boolean onGoBack() {
			boolean closedChain = true;

			// Start interrupting application.
			if ( !this.mForcedLeave ) {
				final AlertDialog.Builder builder = new AlertDialog.Builder( getContext() );
				builder.setMessage( R.string.splash_message_interrupt )
						.setNeutralButton( Main.this.getString( R.string.splash_accept ),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick( final DialogInterface dialog, final int which ) {
										MSplashScreen.this.mForcedLeave = true;
									}
								} );
				builder.show();

				closedChain = false;
			}

			return closedChain;
		}
	}

	@Override
	public boolean onKeyDown( final int keyCode, final KeyEvent event ) {
		boolean ret = false;

		// Repeated key events skip the MoreNewsScreen check and go straight to the base handler.
		if ( event.getRepeatCount() != 0 ) {
			ret = super.onKeyDown( keyCode, event );
		} else {
			try {
				// Back is consumed when the current screen is a MoreNewsScreen whose onGoBack
				// returns false. Cast failures are ignored, and the event falls through to the
				// base handler.
				if ( ( keyCode == KeyEvent.KEYCODE_BACK ) &&
						( ( (TheScreenGroup) getScreen() ).getCurrentScreen() instanceof MoreNewsScreen ) ) {
					if ( !( (MoreNewsScreen) ( (TheScreenGroup) getScreen() ).getCurrentScreen() ).onGoBack() ) {
						return true;
					}
				}
			} catch ( final Exception ex ) {
			}

			ret = super.onKeyDown( keyCode, event );
		}

		return ret;
	}

	/**
	 * Valid indexes are 0 and 1; any other value throws ArrayIndexOutOfBoundsException.
	 */
	public Typeface getFont( final int which ) {
		return this.mFonts[which];
	}

	@Override
	public void onLocationChanged( final Location location ) {
		// Forwards the fix to the screen group; exceptions, including a failed cast, are only
		// printed.
		try {
			( (TheScreenGroup) this.mScreen ).onLocationChanged( location );
		} catch ( final Exception ex ) {
			ex.printStackTrace();
		}
	}

	public static void setMenu( final int current, final InterfaceScreenActivity isa ) {
		// Looks the buttons up through the activity instead of a given root.
		setMenu( current, isa, null );
	}

	/**
	 * Each row holds a button id, its active drawable and its inactive drawable. The button whose
	 * id equals current gets the active top drawable and a black background; the others get the
	 * inactive drawable and a transparent background. For example, current = R.id.bt_info
	 * highlights only the info button.
	 */
	public static void setMenu( final int current, final InterfaceScreenActivity isa, final ViewGroup root ) {
		final int[][] menu = {
				{ R.id.bt_events, R.drawable.menu_wtd_active, R.drawable.menu_wtd },
				{ R.id.bt_info, R.drawable.menu_info_active, R.drawable.menu_info },
				{ R.id.bt_places, R.drawable.menu_places_active, R.drawable.menu_places },
				{ R.id.bt_promotions, R.drawable.menu_offers_active, R.drawable.menu_offers },
				{ R.id.bt_more, R.drawable.menu_more_active, R.drawable.menu_more } };

		for ( final int[] v : menu ) {
			TextView mn;

			if ( root != null ) {
				mn = (TextView) root.findViewById( v[0] );
			} else {
				mn = (TextView) isa.findViewById( v[0] );
			}

			// The index picks column 1 for the current button and column 2 for the others.
			mn.setCompoundDrawablesWithIntrinsicBounds( 0, v[v[0] == current ? 1 : 2], 0, 0 );
			mn.setBackgroundColor( v[0] == current ?
					mn.getResources().getColor( android.R.color.black ) :
					mn.getResources().getColor( android.R.color.transparent ) );
			// Every tap clears the screen group's history before switching; only the places button
			// passes true to clearHistory.
			mn.setOnClickListener( new View.OnClickListener() {

				@Override
				public void onClick( final View v ) {
					// This v is the clicked View, which shadows the menu row of the same name in
					// the loop.
					switch ( v.getId() ) {
					case R.id.bt_events:
						( (ScreenGroup) isa.getScreen() ).clearHistory();
						isa.getScreen().switchTo( "event_list_container" );
						break;
					case R.id.bt_promotions:
						( (ScreenGroup) isa.getScreen() ).clearHistory();
						isa.getScreen().switchTo( "promotion_list_container" );
						break;
					case R.id.bt_places:
						( (ScreenGroup) isa.getScreen() ).clearHistory( true );
						isa.getScreen().switchTo( "poi_list_container" );
						break;
					case R.id.bt_info:
						( (ScreenGroup) isa.getScreen() ).clearHistory();
						isa.getScreen().switchTo( "usefulinfo" );
						break;
					case R.id.bt_more:
						( (ScreenGroup) isa.getScreen() ).clearHistory();
						isa.getScreen().switchTo( "more" );
						break;
					default:
						break;
					}
				}
			} );
		}
	}

	@Override
	public void onDSABarCreated( final DSABar bar ) {
		// The top bar is hidden as soon as the bar is created.
		bar.getTopBar().hide( false );
	}
}
