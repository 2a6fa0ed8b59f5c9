/*
 * Shows the picture board as a list of rows that hold up to two images each. setData loads all
 * entries, drops those with an empty image path, pairs the rest in load order and hands each pair
 * to PictureGridAdapter. The adapter binds each image to a lazily loaded picture and to a
 * "poi_entry" Transport carrying the entry id. getView then sets the two image widths per row in a
 * repeating three-row pattern, so the split between the columns shifts from row to row.
 */
package com.elsaria.fashionstreet.screen;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elsaria.fashionstreet.R;
import com.elsaria.fashionstreet.data.PictureBoardLoader;
import com.elsaria.fashionstreet.template.Template;

import ds.framework.Global;
import ds.framework.app.InterfaceScreenActivity;
import ds.framework.data.CursorEntry;
import ds.framework.data.CursorEntryList;
import ds.framework.datatypes.Transport;
import ds.framework.screen.AbsScreen;
import ds.framework.screen.FramedScreen;
import ds.framework.widget.LaizyImage;
import ds.framework.widget.TemplateListAdapter;

public class PictureBoardScreen extends AbsSubScreenWList
{
    protected PoiListScreen mLeftScreen;

    /**
     * Created in each constructor, bound to lv_list in addToTemplate, and refilled from scratch by
     * setData.
     */
    protected final PictureGridAdapter mAdapter;

    public PictureBoardScreen(InterfaceScreenActivity in)
    {
        super(in, R.layout.picture_board);

        mForcedClearOnLeave = true;

        mAdapter = new PictureGridAdapter(this);
    }

    /**
     * Variant placed inside a FramedScreen, in the frame given by containerFrameLayoutResId.
     */
    public PictureBoardScreen(FramedScreen container,
                              int containerFrameLayoutResId)
    {
        super(container, R.layout.picture_board, containerFrameLayoutResId);

        mForcedClearOnLeave = true;

        mAdapter = new PictureGridAdapter(this);
    }

    @Override
    public CursorEntryList getMapPoiList()
    {
        return null;
    }

    @Override
    public void setData()
    {
        // Reset first, so a repeated setData does not append to the rows of the previous load.
        mAdapter.reset();

        PBEntry[] row = null;
        CursorEntryList list = new PictureBoardLoader().loadList();
        // Trace for entries A, B with an empty image, C, D, E: A goes into slot 0, B fills slot 1
        // but is dropped and the loop keeps the same row, C completes [A, C], D starts a new row
        // and E completes [D, E].
        for (CursorEntry item : list)
        {

            if (row == null)
                row = new PBEntry[2];

            // An entry with an empty image put into slot 0 is cleared again, so the next entry
            // retries slot 0; a row whose slot 0 is still empty at the end is not added.
            if (row[0] == null)
            {
                // Each item must be a PictureBoardEntry; its id is unboxed to int and its url is
                // kept as the image path.
                row[0] = new PBEntry(((PictureBoardLoader.PictureBoardEntry) item).id.get().intValue(),
                        ((PictureBoardLoader.PictureBoardEntry) item).url.get());
                if ((row[0] != null) && (row[0].image.length() == 0))
                    row[0] = null;
            }
            else
            {
                row[1] = new PBEntry(((PictureBoardLoader.PictureBoardEntry) item).id.get().intValue(),
                        ((PictureBoardLoader.PictureBoardEntry) item).url.get());
                if ((row[1] != null) && (row[1].image.length() == 0))
                {
                    row[1] = null;
                    continue;
                }
                // A complete pair reaches the adapter here; a last single entry is added below.
                mAdapter.addItem(row);
                row = null;
            }

        }
        // With an odd number of usable entries, the last one gets a row of its own.
        if (row != null && row[0] != null)
            mAdapter.addItem(row);

        // The base setData runs only after the adapter holds every row.
        super.setData();
    }

    @Override
    protected void addToTemplate()
    {
        addTemplateItem(new Template.TItem(R.id.lv_list, mAdapter));
    }

    /**
     * image is a path that is appended to Global.settings.imagesUrl to form the full address; id
     * goes into the poi_entry Transport.
     */
    public class PBEntry
    {
        int id;
        String image;

        public PBEntry(int id, String image)
        {
            this.id = id;
            this.image = image;
        }
    }

    class PictureGridAdapter extends TemplateListAdapter<PBEntry[]>
    {
        public PictureGridAdapter(AbsScreen in)
        {
            super(in, R.layout.picture_board_row);
        }

        /**
         * Each image view gets a LaizyImage for imagesUrl plus the path, with default_poi as
         * fallback, and a poi_entry Transport with that entry's id. In the full-pair case
         * iv_image_2 is explicitly shown again, since a reused row may have hidden it.
         */
        @Override
        protected Template.TItem[] defineRowTemplate(PBEntry[] row, int position)
        {
            // A pair with no second entry binds only the first image view, and hides the second,
            // which a recycled row may still show.
            if (row[1] == null)
                return new Template.TItem[]{
                        new Template.TItem(R.id.iv_image_2, false, 30),
                        new Template.TItem(R.id.iv_image_1,
                                new LaizyImage(Global.settings.imagesUrl + row[0].image, R.drawable.default_poi),
                                22),
                        new Template.TItem(R.id.iv_image_1, new Transport("poi_entry", row[0].id),
                                100),

                };
            else
                return new Template.TItem[]{
                        new Template.TItem(R.id.iv_image_2, true, 30),
                        new Template.TItem(R.id.iv_image_1,
                                new LaizyImage(Global.settings.imagesUrl + row[0].image, R.drawable.default_poi),
                                22),
                        new Template.TItem(R.id.iv_image_1, new Transport("poi_entry", row[0].id),
                                100),
                        new Template.TItem(R.id.iv_image_2,
                                new LaizyImage(Global.settings.imagesUrl + row[1].image, R.drawable.default_poi),
                                22),
                        new Template.TItem(R.id.iv_image_2, new Transport("poi_entry", row[1].id),
                                100),
                };
        }

        @Override
        public View getView(int position, View convertView,
                            ViewGroup viewParent)
        {
            View view = super.getView(position, convertView, viewParent);

            // The usable width is the screen width less 56 dips, and the row index modulo 3 picks
            // the first image's share: a half, 1/2.5 or a third. Example: 1080 px with a
            // multiplier of 3 gives w = 912, so rows 0, 1 and 2 get first widths 456, 364 and 304,
            // and the pattern repeats from row 3.
            float w = Global.getScreenWidth() - 56 * Global.getDipMultiplier();
            int firstW = 0;

            switch (position % 3)
            {
                case 0:
                    firstW = (int) (w / 2);
                break;

                case 1:
                    firstW = (int) (w / 2.5);
                break;

                case 2:
                    firstW = (int) (w / 3);
                break;
            }

            // The second image takes the rest of the truncated width, so both widths add up to
            // (int) w; for row 1 above that is 912 - 364 = 548.
            int secondW = (int) w - firstW;
            // Widths and margins are set on the returned view on every call, so a recycled row
            // gets the values for its new position; the casts below require both image views to
            // sit in a LinearLayout.
            view.findViewById(R.id.iv_image_1).getLayoutParams().width = firstW;
            // In the margins below, both images get 8 dips on the left and top, image 2 also 8 on
            // the right, and only the last row gets an 8 dip bottom margin.
            view.findViewById(R.id.iv_image_2).getLayoutParams().width = secondW;

            ((LinearLayout.LayoutParams) view.findViewById(R.id.iv_image_1).getLayoutParams()).leftMargin = (int) (8 * Global.getDipMultiplier());
            ((LinearLayout.LayoutParams) view.findViewById(R.id.iv_image_1).getLayoutParams()).topMargin = (int) (8 * Global.getDipMultiplier());
            ((LinearLayout.LayoutParams) view.findViewById(R.id.iv_image_1).getLayoutParams()).bottomMargin = (int) ((position == getCount() - 1 ? 8 : 0) * Global.getDipMultiplier());

            ((LinearLayout.LayoutParams) view.findViewById(R.id.iv_image_2).getLayoutParams()).leftMargin = (int) (8 * Global.getDipMultiplier());
            ((LinearLayout.LayoutParams) view.findViewById(R.id.iv_image_2).getLayoutParams()).rightMargin = (int) (8 * Global.getDipMultiplier());
            ((LinearLayout.LayoutParams) view.findViewById(R.id.iv_image_2).getLayoutParams()).topMargin = (int) (8 * Global.getDipMultiplier());
            ((LinearLayout.LayoutParams) view.findViewById(R.id.iv_image_2).getLayoutParams()).bottomMargin = (int) ((position == getCount() - 1 ? 8 : 0) * Global.getDipMultiplier());

            // above_first_header is visible only in row 0 and set to GONE elsewhere, again because
            // row views are reused.
            view.findViewById(R.id.above_first_header).setVisibility(position == 0 ? View.VISIBLE : View.GONE);

            return view;
        }
    }

}
