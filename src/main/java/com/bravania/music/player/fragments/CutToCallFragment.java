/*
 * Shows the cut-to-call screen by inflating its layout, and runs updateVisualization each time the
 * fragment resumes.
 */
package com.bravania.music.player.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravania.music.player.R;

public class CutToCallFragment extends MyFragment {

    public static CutToCallFragment newInstance() {
        CutToCallFragment instance = new CutToCallFragment();
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_cut_to_call, null);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateVisualization();
    }

    /**
     * Hook run from onResume on each return to the foreground, so any view refresh placed here
     * follows every resume.
     */
    public void updateVisualization() {

    }
}
