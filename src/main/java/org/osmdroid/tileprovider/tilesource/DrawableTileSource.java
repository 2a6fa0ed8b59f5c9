/*
 * Serves map tiles from the app database instead of the network. The map asks Provider, whose tile
 * loader passes each requested tile to the DrawableTileSource set through setTileSource, which
 * looks the tile up by zoom, y and x. Until a source is set, or when it is another kind of
 * ITileSource, every tile load yields null.
 */
package org.osmdroid.tileprovider.tilesource;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.elsaria.fashionstreet.db.TheDb;

import ds.framework.Global;

import org.osmdroid.ResourceProxy;
import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.MapTileRequestState;
import org.osmdroid.tileprovider.modules.MapTileModuleProviderBase;

/**
 * The app's own map tiles, read from the tile database (TheDb.getTile); map_empty where it has none.
 * Its Provider is the tile provider module that serves them to the map.
 */
public class DrawableTileSource extends BitmapTileSourceBase {
	public DrawableTileSource(Context context, String name, ResourceProxy.string resourceId, int zoomMinLevel,
			int zoomMaxLevel, int tileSizePixels) {
		super(name, resourceId, zoomMinLevel, zoomMaxLevel, tileSizePixels, ".png");
	}

	public Drawable getDrawable(MapTile tile) {
		// The lookup keys are decimal strings passed in zoom, y, x order.
		return ((TheDb) Global.db).getTile(String.valueOf(tile.getZoomLevel()), String.valueOf(tile.getY()),
				String.valueOf(tile.getX()));
	}

	public static class Provider extends MapTileModuleProviderBase {
		private ITileSource mTileSource;

		public Provider() {
			super(1, 40);
		}

		@Override
		protected String getName() {
			return "Drawable tile provider";
		}

		@Override
		protected String getThreadGroupName() {
			return "drawabletiles";
		}

		@Override
		protected Runnable getTileLoader() {
			return new TileLoader() {
				@Override
				protected Drawable loadTile(MapTileRequestState state) {
					return mTileSource instanceof DrawableTileSource
							? ((DrawableTileSource) mTileSource).getDrawable(state.getMapTile()) : null;
				}
			};
		}

		@Override
		public boolean getUsesDataConnection() {
			// Tiles come from local storage, so the provider reports that it needs no data
			// connection.
			return false;
		}

		@Override
		public int getMinimumZoomLevel() {
			// Without a source the provider reports the range 0 to 22.
			return mTileSource == null ? 0 : mTileSource.getMinimumZoomLevel();
		}

		@Override
		public int getMaximumZoomLevel() {
			return mTileSource == null ? 22 : mTileSource.getMaximumZoomLevel();
		}

		@Override
		public void setTileSource(ITileSource tileSource) {
			mTileSource = tileSource;
		}
	}
}
