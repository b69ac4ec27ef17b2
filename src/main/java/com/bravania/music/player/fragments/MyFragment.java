/*
 * Base fragment tied to MainActivity: it keeps the attached activity in mActivity and gives
 * subclasses fragment navigation plus two empty hooks, onDoneClick and onListLoaded, to override.
 */
package com.bravania.music.player.fragments;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.bravania.music.player.MainActivity;

public class MyFragment extends Fragment{

    protected MainActivity mActivity = null;

    @Override
    public void onAttach(Activity activity) {
        // The cast makes attaching to any host other than MainActivity throw ClassCastException.
        mActivity = (MainActivity)activity;
        super.onAttach(activity);
    }

    protected void replaceToFragment(MyFragment fragment) {
        getMainActivity().replaceToFragment(fragment);
    }

    protected MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    public void onDoneClick() {

    }

    public void onListLoaded() {

    }
}
