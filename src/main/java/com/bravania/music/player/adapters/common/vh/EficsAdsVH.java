/*
 * Binds a fixed promotional row. It recolours its three texts with the theme's main text colour
 * and forwards the two button taps to the main screen listener. The bound item is not read. The
 * later button is relabelled Close when the long preference SHOW_EFICS_APP_ADS_TIME holds any
 * value other than -1.
 */
package com.bravania.music.player.adapters.common.vh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bravania.music.player.Prefs;
import com.bravania.music.player.R;
import com.bravania.music.player.adapters.common.interfaces.IBind;
import com.bravania.music.player.adapters.common.interfaces.IListener;
import com.bravania.music.player.adapters.common.interfaces.IMainScreenListener;
import com.bravania.music.player.customviews.ColoredBtnView;
import com.bravania.music.player.helpers.ColorHelper;

public abstract class EficsAdsVH extends RecyclerView.ViewHolder implements IBind{

    private TextView text1;
    private TextView text2;
    private TextView text3;
    private ColoredBtnView btnLater;
    private ColoredBtnView btnOpen;

    public EficsAdsVH(View itemView) {
        super(itemView);

        // Child views are looked up once per holder and reused on each bind.
        text1 = (TextView)itemView.findViewById(R.id.text1);
        text2 = (TextView)itemView.findViewById(R.id.text2);
        text3 = (TextView)itemView.findViewById(R.id.text3);
        btnLater = (ColoredBtnView)itemView.findViewById(R.id.btn_later);
        btnOpen = (ColoredBtnView)itemView.findViewById(R.id.btn_open);
    }

    @Override
    public void bind(Object obj, final int postion, final IListener iListener) {
        int color = ColorHelper.getInstance(getContext()).getColor("textMain");
        text1.setTextColor(color);
        text2.setTextColor(color);
        text3.setTextColor(color);

        // The listener passed to bind must implement IMainScreenListener; the cast happens only
        // when a button is tapped.
        btnLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((IMainScreenListener) iListener).onLaterClicked();
            }
        });
        if(Prefs.getPreferenceLong("SHOW_EFICS_APP_ADS_TIME", getContext()) != -1){
            btnLater.setText(R.string.Close);
        }

        btnOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((IMainScreenListener) iListener).onEficsOpenClicked();
            }
        });
    }

    /**
     * Supplied by the adapter's anonymous subclass, which returns the adapter's stored context.
     */
    protected abstract Context getContext();
    protected abstract void notifyDataSetChanged();
}
