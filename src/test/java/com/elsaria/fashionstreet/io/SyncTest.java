/*
 * Runs Updater and its Communication against a TestServer over local HTTP. It checks the initial
 * load, an incremental update with deletions, the result codes for bad or missing responses, and
 * parsing of the currency feed. In setUp the database, settings and connection checker are
 * installed globally first, and the Updater is created only after point has set the server URLs.
 * tearDown stops the server after every test.
 */
package com.elsaria.fashionstreet.io;

import static com.elsaria.fashionstreet.TestDb.column;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.elsaria.fashionstreet.TestDb;
import com.elsaria.fashionstreet.TestServer;
import com.elsaria.fashionstreet.TheSettings;
import com.elsaria.fashionstreet.vos.Currencies;

import mivevel.ds.mobessence.data.DataSetContainer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ds.framework.Global;
import ds.framework.common.HttpRequest;
import ds.framework.io.ConnectionChecker;
import ds.framework.io.ImageLoader;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {
	private TestServer mData;
	private Updater mUpdater;

	@Before
	public void setUp() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		TestDb.open();
		Global.settings = new TheSettings(context);
		Global.settings.set(context);
		Global.connectionChecker = new ConnectionChecker(context);
		ImageLoader.setCacheDir(new File(context.getCacheDir(), "images"));
		mData = new TestServer();
		mData.point();
		mUpdater = new Updater(context);
		mUpdater.setDataSetContainer(new DataSetContainer(context));
	}

	@After
	public void tearDown() {
		mData.server.stop();
	}

	@Test
	public void initialLoadFillsTheDbAndStoresTheLastUpdate() {
		// A fresh database reports 0 as its last update. The initial load returns the new stamp
		// and also stores it.
		assertEquals(0, mUpdater.getLastUpdate());
		int timestamp = mUpdater.loadInitialDataSet();
		assertTrue(timestamp > 0);
		assertEquals(timestamp, mUpdater.getLastUpdate());
		assertEquals("Arany Boutique,Duna Cafe,Lanchid Shoes", column("SELECT name FROM poi ORDER BY id"));
		assertEquals("1", column("SELECT \"order\" FROM useful_info"));
		// The pictures table holds image names. It is separate from picture, which links a place
		// to a file with main and pos.
		assertEquals("5", column("SELECT COUNT(*) FROM pictures"));
	}

	@Test
	public void updateAppliesChangedRowsAndDeletesThroughThePicturesHook() throws Exception {
		mUpdater.loadInitialDataSet();
		// A picture link and a cached download are set up for 1_poi_1.png, whose pictures row (id
		// 2) is deleted below, so the test can show that the deletion reaches both.
		Global.db.execSQL("INSERT INTO picture (poi_id, main, pos, url) VALUES (1, 0, 1, '1_poi_1.png')");
		assertTrue(ImageLoader.downloadImage(Global.settings.imagesUrl + "1_poi_1.png") != null);
		// This stamp is 1100 s after the content's base stamp, so the update treats the rename and
		// both tombstones as new.
		int later = TestServer.now() + 100;
		mData.rows("poi").getJSONObject(0).put("name", "Arany Outlet").put("changed", later);
		mData.delete("poi", 3, later);
		mData.delete("pictures", 2, later);

		assertTrue(mUpdater.loadFirstUpdate() > 0);
		assertEquals("Arany Outlet,Duna Cafe", column("SELECT name FROM poi ORDER BY id"));
		// Besides pictures row 2 disappearing, the picture link and the cached image for that file
		// are removed too.
		assertEquals("1_poi_0.png,3_poi_0.png,1_default.png,2_event_1.png", column("SELECT name FROM pictures ORDER BY id"));
		assertEquals("", column("SELECT url FROM picture"));
		assertFalse(ImageLoader.hasImage("1_poi_1.png"));
	}

	@Test
	public void emptyUpdateChangesNothing() {
		mUpdater.loadInitialDataSet();
		int last = mUpdater.getLastUpdate();
		// With nothing newer on the server, loadFirstUpdate returns 2 and the stored update time
		// stays unchanged.
		assertEquals(2, mUpdater.loadFirstUpdate());
		assertEquals(last, mUpdater.getLastUpdate());
	}

	@Test
	public void nonJsonIsAnErrorAndNoConnectionIsReported() {
		Communication communication = mUpdater.getNewCommunication();
		// Communication type 0 is pointed at the feed path, whose body is not JSON, and the load
		// gives -2.
		communication.setType(0);
		Global.settings.updateUrl = mData.server.url("/rss-feed/HUF/");
		assertEquals(-2, communication.load(0));

		// Once the server is stopped, the same URL gives -3, and so does having no active network.
		// Neither case stores an update time.
		mData.server.stop();
		Global.settings.updateUrl = mData.server.url("/sync/10/hu/");
		assertEquals(-3, communication.load(0));

		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(-3, communication.load(0));
		assertEquals(0, mUpdater.getLastUpdate());
	}

	@Test
	public void currencyFeedIsParsedIntoRates() throws Exception {
		// The request goes through the proxy set by point, so the three rates from rates.txt come
		// back, and index 1 is USD at 0.0027.
		HttpRequest request = new HttpRequest("http://themoneyconverter.com/rss-feed/HUF/rss.xml");
		request.get();
		Currencies currencies = new Currencies();
		currencies.listFromRawText(request.getResponse());
		assertEquals(3, currencies.size());
		assertEquals("USD", currencies.get(1).name);
		assertEquals(0.0027, currencies.get(1).rate, 1e-9);
	}
}
