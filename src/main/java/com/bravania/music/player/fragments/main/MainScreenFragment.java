/*
 * Shows the track list from DataStorage in a RecyclerView, together with the player controls, the
 * time line and the repeat, shuffle and sort buttons. Button taps go to the host activity
 * (mActivity), which reports playback back through updateByMusicObject, updateByPlaingState and
 * updateByPlayState. Repeat, shuffle, panel state and list scroll position are kept in Prefs and
 * read back to redraw the screen. A long press on next or previous starts a repeating seek that
 * speeds up the longer it is held. A promotional row can be inserted at the top of the list,
 * depending on stored times and counters.
 */
package com.bravania.music.player.fragments.main;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravania.music.player.DataStorage;
import com.bravania.music.player.MainActivity;
import com.bravania.music.player.MyApplication;
import com.bravania.music.player.Prefs;
import com.bravania.music.player.R;
import com.bravania.music.player.adapters.common.CommonAdapter;
import com.bravania.music.player.adapters.common.interfaces.IItemType;
import com.bravania.music.player.adapters.common.interfaces.IMainScreenListener;
import com.bravania.music.player.animation.AnimationListener;
import com.bravania.music.player.animation.AnimationUtils;
import com.bravania.music.player.content.MusicObject;
import com.bravania.music.player.customviews.TimeLine;
import com.bravania.music.player.fragments.MyFragment;
import com.bravania.music.player.helpers.ColorHelper;
import com.bravania.music.player.utils.PermissionUtils;
import com.bravania.music.player.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MainScreenFragment extends MyFragment implements View.OnClickListener {

    public static MainScreenFragment newInstance() {
        return new MainScreenFragment();
    }

    private TextView tvCurrentTime;
    private TextView tvDuration;
    private TimeLine timeLine;
    private ImageView btnPlay;
    private ImageView btnPause;
    private ImageView btnStop;
    private ImageView btnPrevious;
    private ImageView btnNext;
    private ImageView sort;
    private ImageView btnDown;
    private ImageView btnRepeat;
    private ImageView btnShuffle;
    private CommonAdapter adapter;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private View bottomLt;
    private RelativeLayout menuFragment;

    /**
     * Holds the maximised state until onCreateView overwrites it with the value stored under
     * PLAY_PANEL_STATE.
     */
    private int playerPanelState = Prefs.PLAY_PANEL_STATE_MAXIMIZE;

    /**
     * Milliseconds a next or previous button must stay pressed before the repeating seek starts.
     */
    private static final int TIME_START_LONG_SEEK = 1000;
    /**
     * Starting delay in milliseconds between repeated seeks, and also the least time since the
     * press that longSeek needs before it seeks at all.
     */
    private static final int TIME_BETWEEN_SEEK = 250;
    /**
     * Current delay before the next repeated seek; longSeek recomputes it on each step and keeps
     * it at 100 or more.
     */
    private int timeBetweenSeek;

    private long seekPressedTime = 0; //время когда была нажата кнопка перемотки
    int timesSeek = 0; //количество перемоток. Используется для вычисления промежутка между перемотками. При долгом нажатии этот промежуток будет уменьшаться и перемотка будет ускоряться

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Colors are applied to the whole inflated tree at once, before the individual views are
        // looked up.
        View v = inflater.inflate(R.layout.fragment_start_menu, null);
        ColorHelper.getInstance(mActivity).updateViewColors(v);
        menuFragment = (RelativeLayout) v.findViewById(R.id.main_lt);

        bottomLt = v.findViewById(R.id.bottom_lt);

        btnPlay = (ImageView) v.findViewById(R.id.play);
        btnPlay.setOnClickListener(this);

        btnPause = (ImageView) v.findViewById(R.id.pause);
        btnPause.setOnClickListener(this);

        btnStop = (ImageView) v.findViewById(R.id.stop);
        btnStop.setOnClickListener(this);

        btnPrevious = (ImageView) v.findViewById(R.id.previous);
        btnPrevious.setOnClickListener(this);

        btnNext = (ImageView) v.findViewById(R.id.next);
        btnNext.setOnClickListener(this);

        btnPlay.setImageResource(R.drawable.play);
        btnPause.setImageResource(R.drawable.pause);
        btnStop.setImageResource(R.drawable.stop);
        btnPrevious.setImageResource(R.drawable.previous);
        btnNext.setImageResource(R.drawable.next);

        sort = (ImageView) v.findViewById(R.id.sort);
        sort.setOnClickListener(this);

        btnDown = (ImageView) v.findViewById(R.id.down);
        btnDown.setOnClickListener(this);

        btnRepeat = (ImageView) v.findViewById(R.id.repeat);
        btnRepeat.setOnClickListener(this);

        btnShuffle = (ImageView) v.findViewById(R.id.shuffle);
        btnShuffle.setOnClickListener(this);

        btnShuffle.setImageResource(R.drawable.shuffle);

        // These two must run after btnRepeat and btnShuffle are assigned, since they set the icon
        // and alpha from the stored repeat and shuffle values.
        refreshRepeatBtn();
        refreshShuffleBtn();

        tvCurrentTime = (TextView) v.findViewById(R.id.current_time);
        tvDuration = (TextView) v.findViewById(R.id.duration);

        tvCurrentTime.setTextColor(ColorHelper.getInstance(mActivity).getColor("textMain"));
        tvDuration.setTextColor(ColorHelper.getInstance(mActivity).getColor("textMain"));

        timeLine = (TimeLine) v.findViewById(R.id.time_line);
        timeLine.setMainActivity(mActivity);

        recyclerView = (RecyclerView) v.findViewById(R.id.list);
        // The adapter is built before setAdapterData is called below, which needs it to be
        // non-null.
        adapter = new CommonAdapter(mActivity, new IMainScreenListener() {
            @Override
            public void onMusicObjectClicked(MusicObject musicObject, int position) {
                mActivity.sendCurrentMusicObject(musicObject);
            }

            @Override
            public void onLaterClicked() {
                //мы нажали в плашке "later" (она находится в адаптере)
                if (Prefs.getPreferenceLong("SHOW_EFICS_APP_ADS_TIME", getContext()) != -1) {
                    //значит пользователь отложил предложение
                    Prefs.savePreferenceLong("SHOW_EFICS_APP_ADS_TIME", -2L, getContext());
                } else {
                    Prefs.savePreferenceLong("SHOW_EFICS_APP_ADS_TIME",
                            System.currentTimeMillis() + Utils.DAY, getContext());
                }
                // The row is removed at once, without waiting for the next rebuild of the list.
                removeEficsAdsFromAdapter();
            }

            @Override
            public void onEficsOpenClicked() {

                // Opens the store listing through a market: URI; where no installed app handles
                // that URI, startActivity throws and a short toast is shown instead.
                Uri uri = Uri.parse("market://details?id=com.efics");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(),
                            R.string.CouldNotLaunchMarket, Toast.LENGTH_SHORT)
                            .show();
                }

            }
        });

        recyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // isScrolling is true for both dragging and settling, and only the idle state
                // clears it. updateByMusicObject reads it so that it does not auto-scroll while
                // the user moves the list.
                recyclerViewScrollState = newState;
                isScrolling = (newState == RecyclerView.SCROLL_STATE_IDLE ? false : true);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // A new ArrayList is passed so that setAdapterData can insert the promotional row into
        // this copy and leave the storage's list unchanged.
        setAdapterData(new ArrayList<Object>(DataStorage.getInstance().getMusicObjects()));
        // The touch listener consumes every event, so a plain click is produced by hand on
        // release, but only when no repeating seek has happened during the press.
        btnNext.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    seekPressedTime = System.currentTimeMillis();
                    final long pressedAt = seekPressedTime;
                    timesSeek = 0;

                    // Checks after TIME_START_LONG_SEEK whether the same press is still held, then
                    // starts seeking forward with sign 1.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // only the press that posted this check may start the long seek
                            if (pressedAt == seekPressedTime) longSeek(1);
                        }
                    }, TIME_START_LONG_SEEK); //проверяем, не нужно ли применить долгое нажатие
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Clearing the press time stops the repeating seek, because longSeek checks it
                    // before each step.
                    seekPressedTime = 0; //если отпустили
                    if (timesSeek == 0)
                        v.performClick();
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    seekPressedTime = 0;
                }
                return true;
            }
        });

        // Same handling as the next button, with sign -1 so that the seek goes backwards.
        btnPrevious.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    seekPressedTime = System.currentTimeMillis();
                    final long pressedAt = seekPressedTime;
                    timesSeek = 0;

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // only the press that posted this check may start the long seek
                            if (pressedAt == seekPressedTime) longSeek(-1);
                        }
                    }, TIME_START_LONG_SEEK); //проверяем, не нужно ли применить долгое нажатие
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    seekPressedTime = 0; //если отпустили
                    if (timesSeek == 0)
                        v.performClick();
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    seekPressedTime = 0;
                }
                return true;
            }
        });

        // The saved panel state is read last, once menuFragment exists, so that a minimised panel
        // is laid out already shifted down.
        playerPanelState = Prefs.getPreferenceInt("PLAY_PANEL_STATE", Prefs.PLAY_PANEL_STATE_MAXIMIZE, mActivity);
        refreshByPlayerPanelState();
        return v;
    }

    /**
     * Edits the adapter's item list in place and removes only a promotional row at index 0. An
     * empty list or any other first item is left as it is.
     */
    private void removeEficsAdsFromAdapter() {
        List<Object> list = adapter.data.items;
        if (list.size() > 0 && list.get(0) instanceof IItemType && ((IItemType)list.get(0)).getItemType() == CommonAdapter.ITEM_TYPE_EFICS_ADS){
            list.remove(0);
            adapter.notifyDataSetChanged();
        }


    }

    private void refreshByPlayerPanelState() {
        // When minimised, a negative bottom margin equal to the player panel height pushes the
        // layout down, off its bottom edge.
        if (playerPanelState != Prefs.PLAY_PANEL_STATE_MAXIMIZE && playerPanelState == Prefs.PLAY_PANEL_STATE_MINIMIZE) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) menuFragment.getLayoutParams();
            lp.bottomMargin = -1 * getResources().getDimensionPixelSize(R.dimen.player_panel_height);
            menuFragment.requestLayout();
        }
    }

    /**
     * Seeks only while the press is still held (seekPressedTime not 0) and at least
     * TIME_BETWEEN_SEEK has passed since it began, then schedules itself again. The seek step is 5
     * plus 5 for each full group of five seeks: timesSeek 1 to 4 gives 5, 5 to 9 gives 10, 10 to
     * 14 gives 15, times signCoef.
     */
    final void longSeek(final int signCoef) {
        if (seekPressedTime != 0 && (System.currentTimeMillis() - seekPressedTime >= TIME_BETWEEN_SEEK)) {
            timesSeek++;
            mActivity.sendSeekFor((int) ((5 + Math.floor(timesSeek / 5) * 5) * signCoef));

            // The delay shrinks by 5 ms per seek: 245 after the first, 200 after the tenth, and
            // from the thirtieth on it stays at the floor of 100.
            timeBetweenSeek = TIME_BETWEEN_SEEK - timesSeek * 5;

            if (timeBetweenSeek < 100)
                timeBetweenSeek = 100;

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    longSeek(signCoef);
                }
            }, timeBetweenSeek);
        }
    }

    /**
     * Without read storage permission, play, pause, next and previous only lead the user toward
     * granting it and do nothing else. Stop, down, repeat, shuffle and sort still run as usual.
     */
    public void onClick(View v) {
        if (!PermissionUtils.checkPermission((MainActivity) getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE, false)) {
            switch (v.getId()) {
                case R.id.play:
                case R.id.pause:
                case R.id.next:
                case R.id.previous:
                    // Tries the app's settings screen first; when that returns false,
                    // checkPermission is called again with true as its last argument.
                    boolean permRequest = getMainActivity().openAppPermissionsSettings();
                    if (!permRequest) {
                        PermissionUtils.checkPermission((MainActivity) getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE, true);
                    }
                    return;
            }
        }
        switch (v.getId()) {
            case R.id.play:
                onPlayClick();
                break;
            case R.id.pause:
                onPauseClick();
                break;
            case R.id.stop:
                onStopClick();
                break;
            case R.id.previous:
                onPreviousClick();
                break;
            case R.id.next:
                onNextClick();
                break;
            case R.id.down:
                // Collapses this panel, then fades the activity's bottom player in over 100 ms
                // while the activity runs its own downward animation.
                minimizePanel();
                getMainActivity().startBottomDownAnimation();
                getMainActivity().ltBottomPlayer.setVisibility(View.VISIBLE);
                getMainActivity().ltBottomPlayer.startAnimation(AnimationUtils.getAlphaAnimation(0, 1, 100, 100, null));
                break;
            case R.id.repeat:
                int repeatFlag = Prefs.getPreferenceInt("PLAYLIST_REPEAT", mActivity);
                // Repeat cycles all, one, off, then back to all. Any other stored value is left
                // unchanged.
                if (repeatFlag == Prefs.REPEAT_ALL) {
                    Prefs.savePreferenceInt("PLAYLIST_REPEAT", Prefs.REPEAT_ONE, mActivity);
                } else if (repeatFlag == Prefs.REPEAT_ONE) {
                    Prefs.savePreferenceInt("PLAYLIST_REPEAT", Prefs.REPEAT_OFF, mActivity);
                } else if (repeatFlag == Prefs.REPEAT_OFF) {
                    Prefs.savePreferenceInt("PLAYLIST_REPEAT", Prefs.REPEAT_ALL, mActivity);
                }
                refreshRepeatBtn();
                break;
            case R.id.shuffle:
                int shuffleFlag = Prefs.getPreferenceInt("PLAYLIST_SHUFFLE", mActivity);
                // Shuffle toggles on and off. On is drawn at full opacity and off dimmed.
                if (shuffleFlag == Prefs.SHUFFLE_ON) {
                    Prefs.savePreferenceInt("PLAYLIST_SHUFFLE", Prefs.SHUFFLE_OFF, mActivity);
                } else if (shuffleFlag == Prefs.SHUFFLE_OFF) {
                    Prefs.savePreferenceInt("PLAYLIST_SHUFFLE", Prefs.SHUFFLE_ON, mActivity);
                }
                refreshShuffleBtn();
                break;
            case R.id.sort:
                // The listener runs when the sorting dialog reports a choice.
                Utils.showSortingDialog(getMainActivity(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.refreshDataStorageMusicObjects(MyApplication.getInstance());
                        // The storage is refreshed first, so onListLoaded rebuilds the adapter
                        // with the new sort order, and the service gets the same order.
                        onListLoaded();
                        getMainActivity().updateServiceMusic();
                    }
                });
                break;
        }
    }

    /**
     * Each control handler calls the activity first and then swaps the play and pause buttons:
     * pause and stop show play, while play, previous and next show pause.
     */
    private void onPauseClick() {
        mActivity.pause();
        showPlayBtn();
    }

    private void onStopClick() {
        mActivity.stop();
        showPlayBtn();
    }

    private void onPlayClick() {
        mActivity.play();
        showPauseBtn();
    }

    private void onPreviousClick() {
        mActivity.previous();
        showPauseBtn();
    }

    private void onNextClick() {
        mActivity.next();
        showPauseBtn();
    }

    private void showPlayBtn() {
        btnPlay.setVisibility(View.VISIBLE);
        btnPause.setVisibility(View.INVISIBLE);
    }

    private void showPauseBtn() {
        btnPlay.setVisibility(View.INVISIBLE);
        btnPause.setVisibility(View.VISIBLE);
    }

    /**
     * Scrolls only when setCurrentMusicObject returns true and the user is neither scrolling nor
     * pressing the list. A selected row at or below the last visible position, or above the first,
     * is scrolled to the top. For example, with rows 3 to 10 visible, row 10 is moved to the top
     * and row 5 causes no scroll.
     */
    public void updateByMusicObject(MusicObject mo) {
        if (adapter.setCurrentMusicObject(mo)) {
            if (!isScrolling && !recyclerView.isPressed()) {
                int first = layoutManager.findFirstVisibleItemPosition();
                int last = layoutManager.findLastVisibleItemPosition();
                int currentPos = adapter.data.selectedPosition;
                if (currentPos >= last) {
                    layoutManager.scrollToPositionWithOffset(currentPos, 0);
                } else {
                    if (currentPos < first) {
                        layoutManager.scrollToPositionWithOffset(currentPos, 0);
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshFields();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * When playing, play becomes INVISIBLE and pause VISIBLE. When not playing, pause becomes GONE
     * rather than INVISIBLE.
     */
    public void updateByPlaingState(boolean isPlaying) {
        btnPlay.setVisibility(isPlaying ? View.INVISIBLE : View.VISIBLE);
        btnPause.setVisibility(isPlaying ? View.VISIBLE : View.GONE);
    }

    /**
     * Both times go through Utils.getTimeForDisplay for the labels, and the raw values go to the
     * time line.
     */
    public void updateByPlayState(int currentTime, int duration) {
        tvCurrentTime.setText(Utils.getTimeForDisplay(currentTime));
        tvDuration.setText(Utils.getTimeForDisplay(duration));
        timeLine.setTimes(currentTime, duration);
    }

    private boolean isScrolling;
    private int recyclerViewScrollState;

    @Override
    public void onPause() {
        // Saves the first visible row and its top edge relative to the list's top padding. If no
        // child is attached, the offset is minus the top padding. refreshFields reads both values
        // back on resume.
        int index = layoutManager.findFirstVisibleItemPosition();
        View v = layoutManager.getChildAt(0);
        int top = (v == null) ? 0 - layoutManager.getPaddingTop() : v.getTop() - layoutManager.getPaddingTop();
        Prefs.savePreferenceInt("FIRST_VIS_ITEM_POS", index, mActivity);
        Prefs.savePreferenceInt("FIRST_VIS_ITEM_TOP", top, mActivity);
        super.onPause();
    }

    public void refreshFields() {
        final int firstVisibleItemPosition = Prefs.getPreferenceInt("FIRST_VIS_ITEM_POS", mActivity);
        final int firstVisibleItemTop = Prefs.getPreferenceInt("FIRST_VIS_ITEM_TOP", mActivity);

        // Restores only when the saved row index is below the current item count. The list stays
        // hidden until the posted scroll has run, so the jump to the old position is not seen.
        if (firstVisibleItemPosition < adapter.getItemCount()) {

            recyclerView.setVisibility(View.INVISIBLE);
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    layoutManager.scrollToPositionWithOffset(firstVisibleItemPosition, firstVisibleItemTop);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * The pre-HONEYCOMB_MR1 branches use the int setAlpha, from 0 to 255. There 0xFF (255) is full
     * opacity and 0x55 (85 of 255) matches the 0.33 used on newer versions.
     */
    private void refreshRepeatBtn() {
        int repeatFlag = Prefs.getPreferenceInt("PLAYLIST_REPEAT", mActivity);
        // Repeat all shows the repeat icon at full opacity, repeat one shows repeat_one, and off
        // shows the repeat icon dimmed. Other values leave the button as it is.
        if (repeatFlag == Prefs.REPEAT_ALL) {
            btnRepeat.setImageResource(R.drawable.repeat);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
                btnRepeat.setAlpha(1.00f);
            else
                btnRepeat.setAlpha(0xFF);
        } else if (repeatFlag == Prefs.REPEAT_ONE) {
            btnRepeat.setImageResource(R.drawable.repeat_one);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
                btnRepeat.setAlpha(1.00f);
            else
                btnRepeat.setAlpha(0xFF);
        } else if (repeatFlag == Prefs.REPEAT_OFF) {
            btnRepeat.setImageResource(R.drawable.repeat);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
                btnRepeat.setAlpha(0.33f);
            else
                btnRepeat.setAlpha(0x55);
        }
    }

    /**
     * Shuffle keeps a single icon and shows its state only through opacity: full when on, 0.33
     * when off. Any other stored value leaves the button unchanged.
     */
    private void refreshShuffleBtn() {
        int shuffleFlag = Prefs.getPreferenceInt("PLAYLIST_SHUFFLE", mActivity);
        if (shuffleFlag == Prefs.SHUFFLE_ON) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
                btnShuffle.setAlpha(1.00f);
            else
                btnShuffle.setAlpha(0xFF);
        } else if (shuffleFlag == Prefs.SHUFFLE_OFF) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
                btnShuffle.setAlpha(0.33f);
            else
                btnShuffle.setAlpha(0x55);
        }
    }

    /**
     * Animates menuFragment over 200 ms using the current height of bottomLt as the distance; if
     * bottomLt has not been laid out yet, that height is 0.
     */
    public void minimizePanel() {
        menuFragment.startAnimation(AnimationUtils.getChangeBotRigMarginAnimation(menuFragment, 0, 0, 0,
                -bottomLt.getHeight(), 0, 200, new AnimationListener() {

                }));
        // Stores the minimised state so that refreshByPlayerPanelState restores that layout the
        // next time the view is created.
        Prefs.savePreferenceInt("PLAY_PANEL_STATE", Prefs.PLAY_PANEL_STATE_MINIMIZE, mActivity);
    }

    /**
     * Runs the reverse animation over 200 ms and, once it ends, sets the bottom margin to 0. This
     * also clears the negative margin that refreshByPlayerPanelState sets for a minimised panel.
     */
    public void maximizePanel() {
        menuFragment.startAnimation(AnimationUtils.getChangeBotRigMarginAnimation(menuFragment, 0, 0,
                -bottomLt.getHeight(), 0, 0, 200, new AnimationListener() {

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) menuFragment.getLayoutParams();
                        lp.bottomMargin = 0;
                        menuFragment.requestLayout();
                    }

                }));
        // Stores the maximised state, the one that refreshByPlayerPanelState leaves untouched.
        Prefs.savePreferenceInt("PLAY_PANEL_STATE", Prefs.PLAY_PANEL_STATE_MAXIMIZE, mActivity);
    }

    /**
     * Called after the storage list is reloaded and rebuilds the adapter from a fresh copy, so the
     * promotional row rule is applied again.
     */
    @Override
    public void onListLoaded() {
        super.onListLoaded();
        setAdapterData(new ArrayList<>(DataStorage.getInstance().getMusicObjects()));
    }

    /**
     * The promotional row is shown only from the third recorded entry on, when the stored time is
     * not -2 and not later than now, and when the rate prompt is not due. It is inserted at index
     * 0 only if the list is non-empty and does not already start with such a row. An empty list
     * therefore never shows it.
     */
    private void setAdapterData(List<Object> list) {
        int currentEnterNumber = Prefs.getPreferenceInt("CURRENT_NUMBER_OF_ENTER");
        boolean isNeedShowRate = Prefs.isNeedShowRate();
        long adsTimeLong = Prefs.getPreferenceLong("SHOW_EFICS_APP_ADS_TIME", getContext());
        boolean isNeedShowEficsAd = currentEnterNumber >= 3
                && adsTimeLong != -2 && adsTimeLong <= System.currentTimeMillis();
        if (isNeedShowEficsAd && !isNeedShowRate){
            if (list.size() > 0
                    && ( !(list.get(0) instanceof IItemType)
                    || ((IItemType)list.get(0)).getItemType() != CommonAdapter.ITEM_TYPE_EFICS_ADS )){
                list.add(0, new IItemType() {
                    @Override
                    public int getItemType() {
                        return CommonAdapter.ITEM_TYPE_EFICS_ADS;
                    }
                });

            }
        }

        // The adapter then holds this list, and removeEficsAdsFromAdapter edits it directly
        // through adapter.data.items.
        adapter.setData(list);
        adapter.notifyDataSetChanged();
    }
}
