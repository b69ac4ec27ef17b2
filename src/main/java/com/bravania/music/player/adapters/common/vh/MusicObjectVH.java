/*
 * Binds one track row: its title, an optional second name and its duration. When the adapter's
 * selected index matches, the row is highlighted with a pause icon. In folder-first sorting it
 * shows a folder header wherever the folder changes between rows. The first row can also carry a
 * star rating panel, inflated from a ViewStub when first needed and shown while
 * Prefs.isNeedShowRate holds. The adapter supplies shared data, context and a full redraw through
 * the abstract methods, and taps go to the IMainScreenListener given at bind time.
 */
package com.bravania.music.player.adapters.common.vh;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravania.music.player.Prefs;
import com.bravania.music.player.R;
import com.bravania.music.player.adapters.common.CommonAdapter;
import com.bravania.music.player.adapters.common.interfaces.IBind;
import com.bravania.music.player.adapters.common.interfaces.IListener;
import com.bravania.music.player.adapters.common.interfaces.IMainScreenListener;
import com.bravania.music.player.content.MusicObject;
import com.bravania.music.player.helpers.ColorHelper;
import com.bravania.music.player.utils.Utils;

public abstract class MusicObjectVH extends RecyclerView.ViewHolder implements IBind {
    
    private TextView folderName;
    private TextView text1;
    private TextView text2;
    private TextView text3;
    private View composLt;
    /**
     * Null until the rating stub is inflated; after that the same panel is reused on every later
     * bind of this holder.
     */
    private View rateLt;
    private ImageView image;

    public MusicObjectVH(View itemView) {
        super(itemView);
        image = (ImageView) itemView.findViewById(R.id.image);
        folderName = (TextView) itemView.findViewById(R.id.folder);
        text1 = (TextView) itemView.findViewById(R.id.text1);
        text2 = (TextView) itemView.findViewById(R.id.text2);
        text3 = (TextView) itemView.findViewById(R.id.text3);
        // Background of the track area, recoloured to mark the playing row.
        composLt = itemView.findViewById(R.id.compos_lt);
    }

    @Override
    public void bind(Object obj, final int postion, final IListener iListener) {
        final MusicObject item = (MusicObject) obj;

        // Set on every bind since it captures this bind's item and position; the listener must
        // implement IMainScreenListener or the tap fails on the cast.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((IMainScreenListener)iListener).onMusicObjectClicked(item, postion);
            }
        });

        // The rating panel can only appear on position 0.
        if (postion == 0 && Prefs.isNeedShowRate()) {
            // A ViewStub can be inflated only once, so the inflated panel is kept in the field and
            // the stub is not looked up again.
            if (rateLt == null) {
                rateLt = ((ViewStub) itemView.findViewById(R.id.rate_stub)).inflate();
            }
            // Local copy captured by the listeners below.
            final View rateLt = this.rateLt;
            // Each bind resets the panel to zero lit stars, dropping any earlier pick.
            fillStarts(rateLt, 0);
            ((ImageView) rateLt.findViewById(R.id.rate_clear)).setImageResource(R.drawable.clear);
            ((TextView) rateLt.findViewById(R.id.rate_text1)).setTextColor(ColorHelper.getInstance(getContext()).getColor("textMain"));
            ((TextView) rateLt.findViewById(R.id.rate_text2)).setTextColor(ColorHelper.getInstance(getContext()).getColor("textMain"));
            // An empty listener makes the panel clickable, so taps on it are consumed there and do
            // not reach the row's click listener.
            rateLt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            // One shared listener serves all five stars, told apart by view id.
            View.OnClickListener listener =  new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Detaching every star first means only the first pick counts, until the next
                    // bind attaches the listeners again.
                    rateLt.findViewById(R.id.star_5).setOnClickListener(null);
                    rateLt.findViewById(R.id.star_4).setOnClickListener(null);
                    rateLt.findViewById(R.id.star_3).setOnClickListener(null);
                    rateLt.findViewById(R.id.star_2).setOnClickListener(null);
                    rateLt.findViewById(R.id.star_1).setOnClickListener(null);
                    // Any star pick stores NEVER_SHOW_RATE as true and reveals the second text.
                    Prefs.savePreferenceBoolean("NEVER_SHOW_RATE", true, getContext());
                    rateLt.findViewById(R.id.rate_text2).setVisibility(View.VISIBLE);
                    // The chosen star and all below it are lit, so star_3 lights stars 1 to 3.
                    if (v.getId() == R.id.star_1) {
                        fillStarts(rateLt, 1);
                    } else if (v.getId() == R.id.star_2) {
                        fillStarts(rateLt, 2);
                    } else if (v.getId() == R.id.star_3) {
                        fillStarts(rateLt, 3);
                    } else if (v.getId() == R.id.star_4) {
                        fillStarts(rateLt, 4);
                    } else if (v.getId() == R.id.star_5) {
                        fillStarts(rateLt, 5);
                        rateLt.findViewById(R.id.rate_clear).setVisibility(View.GONE);
                        rateLt.findViewById(R.id.rate_progress_bar).setVisibility(View.VISIBLE);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                goToApp();
                                // the redraw comes a second later, without holding the main thread
                                new Handler().postDelayed(() -> notifyDataSetChanged(), 1000);
                            }
                        }, 1000);
                    }
                }
            };
            rateLt.findViewById(R.id.star_5).setOnClickListener(listener);
            rateLt.findViewById(R.id.star_4).setOnClickListener(listener);
            rateLt.findViewById(R.id.star_3).setOnClickListener(listener);
            rateLt.findViewById(R.id.star_2).setOnClickListener(listener);
            rateLt.findViewById(R.id.star_1).setOnClickListener(listener);
            rateLt.findViewById(R.id.rate_clear).setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Closing stores the current enter count under RATE_SHOWED_AT_NUMBER and
                    // redraws, so the panel's visibility is decided again.
                    Prefs.savePreferenceInt("RATE_SHOWED_AT_NUMBER", Prefs.getPreferenceInt("CURRENT_NUMBER_OF_ENTER", getContext()), getContext());
                    notifyDataSetChanged();
                }
            });
        }
        // Visibility is set on every bind because the holder is recycled for other positions,
        // where an inflated panel must be hidden.
        if (rateLt != null) {
            rateLt.setVisibility(postion == 0 && Prefs.isNeedShowRate() ? View.VISIBLE : View.GONE);
        }
        // The index comes from the adapter's shared data, so the highlight follows
        // setCurrentMusicObject once it redraws.
        if (getData().selectedPosition == postion) {
            composLt.setBackgroundColor(ColorHelper.getInstance(getContext()).getColor("bgColorDialog"));
            image.setImageResource(R.drawable.pause);
        } else {
            composLt.setBackgroundColor(Color.TRANSPARENT);
            image.setImageResource(R.drawable.play);
        }
        boolean isNeedPrintFolder = false;
        // The first name always goes to text1. text2 gets the second name only when there are
        // exactly two, and is cleared otherwise so recycled rows keep no stale text.
        String[] strAll = item.getDisplayNames();
        text1.setText(strAll[0]);
        if(strAll.length == 2){
            text2.setText(strAll[1]);
        } else {
            text2.setText("");
        }
        text3.setText(Utils.getTimeForDisplay(item.duration));
        text1.setTextColor(ColorHelper.getInstance(getContext()).getColor("textMain"));
        text2.setTextColor(ColorHelper.getInstance(getContext()).getColor("textSecondary"));
        text3.setTextColor(ColorHelper.getInstance(getContext()).getColor("textMain"));
        // A header appears on the first row and wherever the folder differs from the previous
        // row's. A non-track previous item gives null, which equals never matches, so the header
        // shows there too.
        if(getData().isSortingFolderFirst){
            if(postion == 0){
                isNeedPrintFolder = true;
            } else {
                String prevObject = getData().getItem(postion-1) instanceof MusicObject ? ((MusicObject)getData().getItem(postion-1)).getFullPathFolder() : null;
                isNeedPrintFolder = !item.getFullPathFolder().equals(prevObject);
            }
        }
        if(isNeedPrintFolder){
            // The folder text is the path up to the last slash, with the external storage path
            // removed when it is the prefix. With that path as /storage/emulated/0,
            // /storage/emulated/0/Music/a.mp3 shows /Music.
            String folder = item.path.substring(0, item.path.lastIndexOf("/"));
            if(folder.indexOf(Environment.getExternalStorageDirectory().getPath()) == 0){
                folder = folder.replace(Environment.getExternalStorageDirectory().getPath(), "");
            }
            folderName.setText(folder);
            folderName.setVisibility(View.VISIBLE);
            folderName.setTextColor(ColorHelper.getInstance(getContext()).getColor("textMain"));
        } else {
            folderName.setVisibility(View.GONE);
        }
    }

    /**
     * Lights stars 1 to numbers and dims the rest: 0 dims all five, 3 lights the first three.
     */
    private void fillStarts(View rateLt, int numbers) {
        ((ImageView)rateLt.findViewById(R.id.star_1)).setImageResource(numbers >= 1 ? R.drawable.star_on : R.drawable.star_off);
        ((ImageView)rateLt.findViewById(R.id.star_2)).setImageResource(numbers >= 2 ? R.drawable.star_on : R.drawable.star_off);
        ((ImageView)rateLt.findViewById(R.id.star_3)).setImageResource(numbers >= 3 ? R.drawable.star_on : R.drawable.star_off);
        ((ImageView)rateLt.findViewById(R.id.star_4)).setImageResource(numbers >= 4 ? R.drawable.star_on : R.drawable.star_off);
        ((ImageView)rateLt.findViewById(R.id.star_5)).setImageResource(numbers >= 5 ? R.drawable.star_on : R.drawable.star_off);
    }

    /**
     * Opens the app's store page through the market scheme and, when no activity handles that,
     * through the store's web page instead.
     */
    private void goToApp(){
        Uri uri = Uri.parse("market://details?id=com.bravania.music.player");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            getContext().startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Intent goToMarket1 = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.bravania.music.player"));
            getContext().startActivity(goToMarket1);
        }
    }

    /**
     * Implemented by CommonAdapter's anonymous subclass, which returns its context, its shared
     * AdapterData and its whole-list redraw.
     */
    protected abstract Context getContext();
    protected abstract CommonAdapter.AdapterData getData();
    protected abstract void notifyDataSetChanged();
}
