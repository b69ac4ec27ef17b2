/*
 * Inflates a layout holding a done button and, when that button is tapped, calls the main
 * activity's updateServiceMusic.
 */
package com.bravania.music.player.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravania.music.player.R;

public class DoneBtnFragment extends MyFragment{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list_done, null);
        v.findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDoneClicked();
            }
        });

        return v;
    }

    /**
     * Protected so a subclass can override what the button does; the default looks up the activity
     * through getActivity at click time, not through the cached mActivity.
     */
    protected void onDoneClicked() {
        getMainActivity().updateServiceMusic();
    }
}
