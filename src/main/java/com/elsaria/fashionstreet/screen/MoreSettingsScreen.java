/*
 * Settings screen that shows three switches (sync, use of mobile data, image download) and the
 * date of the last sync. setData copies the values from the global settings object, which must be
 * a TheSettings, into wrapped values that the template binds to the checkboxes. saveForm writes
 * them back after the base form save. The mobile switch is the inverse of the stored onlyWifi flag
 * on both the read and the write side, so a checked box means mobile data is allowed.
 */
package com.elsaria.fashionstreet.screen;

import mivevel.ds.mobessence.screen.Screen;

import com.elsaria.fashionstreet.Main;
import com.elsaria.fashionstreet.R;
import com.elsaria.fashionstreet.TheSettings;
import com.elsaria.fashionstreet.template.Template;

import ds.framework.Global;
import ds.framework.app.InterfaceScreenActivity;
import ds.framework.common.IDate;
import ds.framework.datatypes.Transport;
import ds.framework.datatypes.WBoolean;
import ds.framework.datatypes.WString;

public class MoreSettingsScreen extends Screen
{
    /**
     * Bound to chk_sync under the item name "sync"; the next two fields are bound the same way to
     * chk_mobile and chk_img_dl.
     */
    private final WBoolean mSync = new WBoolean();
    private final WBoolean mMobile = new WBoolean();
    private final WBoolean mImageDl = new WBoolean();
    /**
     * Text for tv_last_sync, built in setData.
     */
    private final WString mLastSync = new WString();

    public MoreSettingsScreen(InterfaceScreenActivity in)
    {
        super(in, R.layout.settings);

        mForcedClearOnLeave = true;
        // tracker
        mGAName = "android/settings";
    }

    @Override
    protected Template.TItem[] defineTemplate()
    {
        // tv_last_sync and btn_manual each appear twice, once with a flag and once with their
        // content: the sync text, and a Transport named ManualSync.
        return new Template.TItem[]{
                new Template.TItem(R.id.tv_header, true, 4534535),
                new Template.TItem(R.id.tv_0, true, 4534534),
                new Template.TItem(R.id.tv_last_sync, true, 4534535),
                new Template.TItem(R.id.tv_last_sync, mLastSync),
                new Template.TItem(R.id.btn_manual, true, 4534535),
                new Template.TItem(R.id.tv_1, true, 4534534),
                new Template.TItem(R.id.tv_2, true, 4534535),
                new Template.TItem(R.id.tv_3, true, 4534534),
                new Template.TItem(R.id.tv_4, true, 4534535),
                new Template.TItem(R.id.tv_5, true, 4534534),
                new Template.TItem(R.id.tv_6, true, 4534535),
                new Template.TItem(R.id.chk_sync, mSync, 71, "sync"),
                new Template.TItem(R.id.chk_mobile, mMobile, 71, "mobile"),
                new Template.TItem(R.id.chk_img_dl, mImageDl, 71,
                        "image_download"),
                new Template.TItem(R.id.container_manual, false, 32, "manual"),
                new Template.TItem(R.id.btn_manual, new Transport("ManualSync")),
                new Template.TItem(R.id.sep_0, true, 10000),
                new Template.TItem(R.id.sep_1, true, 10000),
                new Template.TItem(R.id.sep_2, true, 10000),
                new Template.TItem(R.id.sep_3, true, 10000),
                new Template.TItem(R.id.sep_4, true, 10000),
                new Template.TItem(R.id.sep_5, true, 10000),
        };
    }

    @Override
    public void setData()
    {
        mSync.set(((TheSettings) Global.settings).sync);
        mMobile.set(!((TheSettings) Global.settings).onlyWifi);
        mImageDl.set(((TheSettings) Global.settings).imgDownload);

        // mIn must be a Main here, otherwise the cast throws ClassCastException.
        int lu = ((Main) mIn).getLastUpdate();

        // Values below 3 give the no-sync-yet string; any other value gives the last-sync prefix
        // followed by that timestamp's day as yyyy-MM-dd.
        String lastSyncStr;
        if (lu < 3)// no usable sync timestamp
            lastSyncStr = getContext().getString(R.string.s_no_sync_yet);
        else
            lastSyncStr = getContext().getString(R.string.s_last_sync) +
                    IDate.timestampToString(lu, "yyyy-MM-dd");

        mLastSync.set(lastSyncStr);
    }

    @Override
    public void fill()
    {
        super.fill();

        // Runs after the base fill and passes the root view along with bt_more.
        Main.setMenu(R.id.bt_more, mIn, mRoot);
    }

    @Override
    public void saveForm()
    {
        // The base save runs first, so the three values read below are the ones present when it
        // returns.
        super.saveForm();

        // A NullPointerException from the cast or the save call is caught and ignored, so saveForm
        // returns normally even when nothing was saved.
        try
        {
            ((TheSettings) Global.settings).saveSettings(mSync.get(), !mMobile.get(), mImageDl.get());
        }
        catch (NullPointerException e)
        {
        }
    }
}
