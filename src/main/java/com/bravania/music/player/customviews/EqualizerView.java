/*
 * Draws one vertical slider per equalizer band and lets the user drag the sliders to change band
 * levels. setEqualizer hands in a settings object whose bandLevels array the view both reads and
 * writes in place, along with the min and max level. Each draw turns every level into a y position
 * on a track inset by half the mover bitmap and records those positions in moves. onTouchEvent
 * hit-tests against the positions of the last draw. updateLevel maps the finger's y back to a
 * level, saves the settings as JSON in preferences, notifies the listener and redraws.
 */
package com.bravania.music.player.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bravania.music.player.Prefs;
import com.bravania.music.player.R;
import com.bravania.music.player.content.EquaBassSettings;
import com.bravania.music.player.helpers.ColorHelper;

import java.util.ArrayList;
import java.util.List;

public class EqualizerView extends View {
    /**
     * Holds the [min, max] band levels from the last setEqualizer call, both zero until then.
     */
    private short[] bandLevelRange = new short[2];
    public float downX, downY;
    private Paint mPaintBitmap;

    /**
     * Position of one band's mover as last drawn, with the index of its band in bandLevels.
     */
    class Move{
        public float x;
        public float y;
        public int band;
        Move(float x, float y, int band){
            this.x = x;
            this.y = y;
            this.band = band;
        }
    }

    /**
     * Rebuilt on every draw, so it stays empty until the first draw after setEqualizer, and
     * touches before that select nothing.
     */
    public List<Move> moves = new ArrayList<>();
    private Paint mPaintLine;
    private final int colorLine;
    private OnEqualizerChangedListener onEqualizerChangedListener = null;

    public EqualizerView(Context context) {
        this(context, null);
    }

    public EqualizerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EqualizerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The stroke width is two 1dp units in pixels. bitmapHalfWidth is half the 36dp mover
        // size; it insets the track ends and is also the touch radius.
        lineWidth = context.getResources().getDimensionPixelSize(R.dimen.dimen1dp) * 2;
        bitmapHalfWidth = context.getResources().getDimensionPixelSize(R.dimen.dimen36dp)/2;
        colorLine = ColorHelper.getInstance(context).getColor("colorImages");
        equalizerMover = BitmapFactory.decodeResource(context.getResources(), R.drawable.equalizer_move_new);
        // Runs after lineWidth and colorLine are set, because the line paint reads both.
        createPainter();
    }

    /**
     * The settings are not copied: updateLevel writes into this same bandLevels array, so the
     * caller's object sees every change.
     */
    public void setEqualizer(EquaBassSettings equaBassSettings){
        this.equaBassSettings = equaBassSettings;
        bandLevelRange[0] = (short) equaBassSettings.bandLevelRangeMin;
        bandLevelRange[1] = (short) equaBassSettings.bandLevelRangeMax;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(equaBassSettings != null) {
            drawByEqulizer(canvas);
        }
    }

    private void drawByEqulizer(Canvas canvas){
        short bands = (short) equaBassSettings.bandLevels.length;
        // Integer division: a 1000 px view with 3 bands gives columns 333 px wide, and each band
        // sits at the centre of its column.
        float bandW = getWidth()/bands;

        for(int i=0;i<bands;i++){
            // The track runs from bitmapHalfWidth down to height minus bitmapHalfWidth, so a mover
            // at either extreme fits inside the view. Small dots mark the middle and quarter
            // points, and larger ones mark both ends.
            canvas.drawLine(i*bandW + bandW/2, bitmapHalfWidth + 0, i*bandW + bandW/2, getHeight() - bitmapHalfWidth, mPaintLine);
            canvas.drawCircle(i*bandW + bandW/2, getHeight()/2, lineWidth, mPaintLine);
            canvas.drawCircle(i*bandW + bandW/2, bitmapHalfWidth + (getHeight()-bitmapHalfWidth*2)/4, lineWidth, mPaintLine);
            canvas.drawCircle(i*bandW + bandW/2, bitmapHalfWidth + (getHeight()-bitmapHalfWidth*2)*3/4, lineWidth, mPaintLine);

            canvas.drawCircle(i*bandW + bandW/2, bitmapHalfWidth, lineWidth*2, mPaintLine);
            canvas.drawCircle(i*bandW + bandW/2, getHeight()-bitmapHalfWidth, lineWidth*2, mPaintLine);
        }

        moves.clear();

        // La is the track length and Lb is the y of its bottom end.
        int La = getHeight() - bitmapHalfWidth*2;
        int Lb = getHeight() - bitmapHalfWidth;
        for(int i=0;i<bands;i++){
            short b = (short) equaBassSettings.bandLevels[i];
            float x = i*bandW + bandW/2;
            // Example: range -1500..1500, height 400, bitmapHalfWidth 50 give La 300 and Lb 350.
            // Level 0 gives 350 - 300*0.5 = 200 (centre), 1500 gives 50 (top) and -1500 gives 350
            // (bottom).
            float y = Lb - (La)*((float)(b + Math.abs(bandLevelRange[0]))/(float)(Math.abs(bandLevelRange[0])+Math.abs(bandLevelRange[1])));

            moves.add(new Move(x,y, i));

            int xx = (int) x, yy = (int) y, delta = bitmapHalfWidth;
            // The mover bitmap is scaled into a square of side 2*bitmapHalfWidth centred on the
            // level point.
            dst = new Rect(xx-delta, yy-delta, xx+delta, yy+delta);
            canvas.drawBitmap(equalizerMover, null, dst, mPaintBitmap);
        }
    }

    private void createPainter(){
        mPaintLine = new Paint();
        mPaintLine.setAntiAlias(true);
        mPaintLine.setStrokeWidth(lineWidth);
        mPaintLine.setColor(colorLine);

        mPaintBitmap = new Paint();
        mPaintBitmap.setAntiAlias(true);
        mPaintBitmap.setFilterBitmap(true);
        // Multiplies each colour channel of the mover bitmap by the theme colour and adds nothing,
        // tinting the bitmap to the line colour.
        LightingColorFilter lightingColorFilter = new LightingColorFilter(ColorHelper.getInstance(getContext()).getColor("colorImages"), 0);
        mPaintBitmap.setColorFilter(lightingColorFilter);
    }

    private EquaBassSettings equaBassSettings;
    private final Bitmap equalizerMover;
    private Rect dst;
    private final int lineWidth;
    private final int bitmapHalfWidth;
    public Move selectedMove = null;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            downX = ev.getX();
            downY = ev.getY();

            selectedMove = null;
            // The loop has no break, so where two mover squares overlap, the later band in the
            // list is selected.
            for(Move move : moves){
                if(Math.abs(move.x - downX) <= bitmapHalfWidth && Math.abs(move.y - downY) <= bitmapHalfWidth){
                    selectedMove = move;
                }
            }

            // No mover hit directly: fall back to the first band column under the touch
            if(selectedMove == null){
                for(Move move : moves){
                    if(Math.abs(move.x - downX) <= bitmapHalfWidth){
                        selectedMove = move;
                        // The fallback sets the band to the touch y at once, before any drag
                        // happens.
                        updateLevel(ev.getY());
                        return true;
                    }
                }
            }

        } else if(MotionEvent.ACTION_MOVE == ev.getAction() || MotionEvent.ACTION_UP == ev.getAction()) {
            // A gesture that began outside every column has no selection and changes nothing.
            if(selectedMove != null) {
                updateLevel(ev.getY());
            }

            if(MotionEvent.ACTION_UP == ev.getAction()){
                // Clearing the selection on release makes the next gesture hit-test again.
                selectedMove = null;
            }
        }

        // Returning true keeps the move and up events of each gesture coming to this view.
        return true;
    }

    /**
     * Inverts the drawing formula, where Lc is the finger's distance below the track top. With the
     * numbers above, y 200 gives Lc 150 and -1500 + (300-150)/300*3000 = 0.
     */
    private void updateLevel(float y) {
        int La = getHeight() - bitmapHalfWidth*2;
        int Lb = bitmapHalfWidth;
        float Lc = y - Lb;
        short b = (short) (bandLevelRange[0]
                + (La-Lc)/(float)(La)*(Math.abs(bandLevelRange[0])+Math.abs(bandLevelRange[1])));

        // A finger above or below the track gives a level past the range, which is clamped to min
        // or max.
        if(b < bandLevelRange[0]){
            b = bandLevelRange[0];
        } else if(b > bandLevelRange[1]){
            b = bandLevelRange[1];
        }

        equaBassSettings.bandLevels[selectedMove.band] = b;
        // Saves on every call, so each move event of a drag writes the whole settings JSON to
        // preferences.
        Prefs.savePreferenceString("EQUABASS_SETTINGS", equaBassSettings.toJsonStr(), getContext());
        if(onEqualizerChangedListener != null){
            onEqualizerChangedListener.onEqualizerChanged();
        }

        invalidate();
    }

    public void setOnEqualizerChangedListener(OnEqualizerChangedListener onEqualizerChangedListener) {
        this.onEqualizerChangedListener = onEqualizerChangedListener;
    }
}
