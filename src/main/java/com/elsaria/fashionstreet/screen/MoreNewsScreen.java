/*
 * Shows a web page in a WebView and keeps its own list of the links followed, so Back steps back
 * through those pages before the screen itself goes back. fill installs a client that records each
 * link and loads it in the same view. The start page is loaded only while the view has no URL yet,
 * so a later fill does not reload it.
 */
package com.elsaria.fashionstreet.screen;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import mivevel.ds.mobessence.screen.Screen;

import com.elsaria.fashionstreet.Main;
import com.elsaria.fashionstreet.R;
import com.elsaria.fashionstreet.template.Template;

import ds.framework.app.InterfaceScreenActivity;

import java.util.ArrayList;

public class MoreNewsScreen extends Screen {
	private ArrayList<String> mUrlHistory = new ArrayList<String>();
	private static final String START_PAGE = "http://shopping-portal.example";
	
	public MoreNewsScreen(InterfaceScreenActivity in) {
		super(in, R.layout.news);
		
		mForcedClearOnLeave = true;
		mGAName = "android/news";
	}

	@Override
	protected Template.TItem[] defineTemplate() {
		return new Template.TItem[] {};
	}

    @Override
	public void setData() {}

	@Override
	public void fill() {
		super.fill();
		WebView wv = (WebView)findViewById(R.id.mv_news);
		// The WebView's URL is null only before anything has loaded, so the client and start page
		// are set once per view.
		if (wv != null && wv.getUrl() == null) {
			wv.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					mUrlHistory.add(url);
					view.loadUrl(url);
					// Returning true tells the WebView the app has handled the link, since it was
					// just loaded here.
					return true;
				}
			});
			wv.loadUrl(START_PAGE);
		}
		Main.setMenu(R.id.bt_more, mIn, mRoot);
	}
	
	@Override
	public boolean onGoBack() {
		// Drops the current page, then reloads the one before it, the start page after the first
		// link. On the start page, the superclass back handling runs instead.
		if (!mUrlHistory.isEmpty()) {
			mUrlHistory.remove(mUrlHistory.size()-1);
			WebView wv = (WebView)findViewById(R.id.mv_news);
			if (wv != null) {
				wv.loadUrl(mUrlHistory.isEmpty() ? START_PAGE : mUrlHistory.get(mUrlHistory.size()-1));
				return false;
			}
		}
		// Also reached when an entry was dropped but the WebView was not found.
		return super.onGoBack();
	}
}
