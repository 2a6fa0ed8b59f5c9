/*
 * Robolectric tests for ds.framework pieces used without a real activity: Template binding values
 * to views and back, ScreenGroup history across transports and forwards, and the ImageLoader disk
 * cache fed from a local ContentServer.
 */
package ds.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ds.framework.app.InterfaceScreenActivity;
import ds.framework.datatypes.Transport;
import ds.framework.datatypes.WBoolean;
import ds.framework.datatypes.WInteger;
import ds.framework.datatypes.WString;
import ds.framework.io.ImageLoader;
import ds.framework.screen.AbsScreen;
import ds.framework.screen.ScreenGroup;
import ds.framework.template.Template;
import ds.framework.template.Template.TItem;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import stub.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {
	private final Context mContext = RuntimeEnvironment.getApplication();
	/**
	 * A minimal host with no views and no screen that only supplies the application context, which
	 * is all these screens and templates are given.
	 */
	private final InterfaceScreenActivity mIn = new InterfaceScreenActivity() {
		@Override
		public <T extends View> T findViewById(int id) {
			return null;
		}

		@Override
		public AbsScreen getScreen() {
			return null;
		}

		@Override
		public Context getContext() {
			return mContext;
		}
	};

	/**
	 * A bare screen that records the data of the last transport it received.
	 */
	static class Plain extends AbsScreen {
		Object received;

		Plain(InterfaceScreenActivity in) {
			super(in, 0);
		}

		@Override
		public boolean onTransport(String from, Object data) {
			// Data that arrives while going back is ignored, so received keeps what came with the
			// forward transport.
			if (!isGoingBack())
				received = data;
			return true;
		}
	}

	/**
	 * As this test shows, codes 61 and 71 bind an EditText and a CheckBox both ways. Code 30 with
	 * the tag "shown" hides view 1 while the WInteger is unset, and shows it once it holds 4 and
	 * fill gets that tag. Code 32 with true hides view 2. A second item on the same id does not
	 * undo the first one's value.
	 */
	@Test
	public void templateCodesBindValuesBothWays() {
		FrameLayout root = new FrameLayout(mContext);
		TextView text = new TextView(mContext);
		text.setId(1);
		EditText edit = new EditText(mContext);
		edit.setId(2);
		CheckBox check = new CheckBox(mContext);
		check.setId(3);
		root.addView(text);
		root.addView(edit);
		root.addView(check);
		WString name = new WString("Duna");
		WString note = new WString("first");
		WBoolean sync = new WBoolean(true);
		WInteger unset = new WInteger();
		Template template = new Template(new Plain(mIn));
		template.add(new TItem(1, name));
		template.add(new TItem(2, note, 61));
		template.add(new TItem(3, sync, 71));
		template.add(new TItem(1, unset, 30, "shown"));
		template.add(new TItem(2, true, 32));
		template.fill(root, null);
		assertEquals("Duna", text.getText().toString());
		assertEquals("first", edit.getText().toString());
		assertTrue(check.isChecked());
		assertEquals(View.GONE, text.getVisibility());
		assertEquals(View.GONE, edit.getVisibility());

		unset.set(4);
		template.fill(root, "shown");
		assertEquals(View.VISIBLE, text.getVisibility());
		edit.setText("second");
		check.setChecked(false);
		// save copies the edited text and the cleared check back into note and sync. name is
		// unchanged, since a plain TextView takes no input.
		template.save(root);
		assertEquals("second", note.get());
		assertFalse(sync.get());
	}

	/**
	 * The first screen added is current after enter(). A transport to entry delivers 7. Forwarding
	 * to map replaces entry and detaches its root, so going back returns to list, where the
	 * transport came from. onGoBack gives false while it could step back and true once the history
	 * is used up. clearHistory leaves goBack with nothing to undo.
	 */
	@Test
	public void groupHistoryGoesBackToWhereTransportsCameFrom() {
		ScreenGroup group = new ScreenGroup(mIn);
		Plain list = new Plain(mIn);
		Plain entry = new Plain(mIn);
		Plain map = new Plain(mIn);
		group.addScreen("list", list);
		group.addScreen("entry", entry);
		group.addScreen("map", map);
		group.setHost(new FrameLayout(mContext));
		group.enter();
		assertSame(list, group.getCurrentScreen());

		list.transport(new Transport("entry", 7));
		assertEquals(7, entry.received);
		entry.forward(new Transport("map"));
		assertSame(map, group.getCurrentScreen());
		assertNull(entry.getRoot().getParent());

		assertFalse(group.onGoBack());
		assertSame(list, group.getCurrentScreen());
		assertTrue(group.onGoBack());

		list.transport(new Transport("entry", 8));
		group.clearHistory();
		assertFalse(group.goBack());
	}

	/**
	 * The PNG is served under /imgs/10/ and cached under its file name alone. Any URL ending in
	 * 1_poi_0.png finds it, whatever the host or path, and deleting by URL clears that entry. The
	 * cache dir is set statically, so it is shared with any other test that uses ImageLoader.
	 */
	@Test
	public void imageCacheIsKeyedByTheLastPathSegment() throws Exception {
		File data = Files.createTempDirectory("images").toFile();
		new File(data, "images").mkdirs();
		ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", new File(data, "images/1_poi_0.png"));
		ContentServer server = new ContentServer(data);
		try {
			ImageLoader.setCacheDir(new File(mContext.getCacheDir(), "images"));
			assertNull(ImageLoader.downloadImage(server.url("/imgs/10/missing.png")));
			assertTrue(ImageLoader.downloadImage(server.url("/imgs/10/1_poi_0.png")) != null);
			assertTrue(ImageLoader.hasImage("1_poi_0.png"));
			assertTrue(ImageLoader.getImage("http://elsewhere.example/x/1_poi_0.png") != null);
			ImageLoader.deleteImage(server.url("/imgs/10/1_poi_0.png"));
			assertFalse(ImageLoader.hasImage("1_poi_0.png"));
		} finally {
			server.stop();
		}
	}
}
