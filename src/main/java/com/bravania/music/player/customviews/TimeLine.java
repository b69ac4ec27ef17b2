/*
 * Draws a playback progress bar and turns drags on it into seek requests. setTimes supplies the
 * position and duration and redraws. The draw paints a thin full-width line in the secondary text
 * colour, then a line three times thicker from the left edge to the played fraction. Moves and
 * releases send a position proportional to the finger's x to the activity from setMainActivity,
 * which must be set before the first drag.
 */
package com.bravania.music.player.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bravania.music.player.MainActivity;
import com.bravania.music.player.R;
import com.bravania.music.player.helpers.ColorHelper;

public class TimeLine extends View {
    private MainActivity mainActivity;
    private int currentPosition, duration;
    /**
     * Reused holder for the end point of the played line; its x is recomputed on every draw.
     */
    private Move move = new Move();
    public float downX, downY;
    private Paint mPaintLine;
    private final int lineWidth;
    private final int colorLine;
    private Paint mPaintLineCompleted;
    private final int colorLineCompleted;

    public TimeLine(Context context) {
        this(context, null);
    }

    public TimeLine(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeLine(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        lineWidth = context.getResources().getDimensionPixelSize(R.dimen.dimen1dp);
        colorLine = ColorHelper.getInstance(context).getColor("textSecondary");
        colorLineCompleted = ColorHelper.getInstance(context).getColor("colorImages");
        createPainter();
    }

    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public void setTimes(int currentPosition, int duration){
        this.currentPosition = currentPosition;
        this.duration = duration;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawByTimes(canvas);
    }

    private void drawByTimes(Canvas canvas){
        canvas.drawLine(0, getHeight()/2f, getWidth(), getHeight()/2f, mPaintLine);

        // Example: width 1000 with position 50000 of 200000 gives x 250.
        move.x = (float) (getWidth()*((double)currentPosition/(double)duration));
        move.y = getHeight()/2f;
        canvas.drawLine(0, getHeight()/2f, move.x, getHeight()/2f, mPaintLineCompleted);
    }

    private void createPainter(){
        mPaintLine = new Paint();
        mPaintLine.setAntiAlias(true);
        mPaintLine.setStrokeWidth(lineWidth);
        mPaintLine.setColor(colorLine);

        mPaintLineCompleted = new Paint();
        mPaintLineCompleted.setAntiAlias(true);
        mPaintLineCompleted.setStrokeWidth(lineWidth*3);
        mPaintLineCompleted.setColor(colorLineCompleted);
    }

    public Move selectedMove = null;

    class Move{
        public float x;
        public float y;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            downX = ev.getX();
            downY = ev.getY();
            // A press only selects the bar and does not seek. Only the following move or up events
            // send positions, so a plain tap seeks on release.
            selectedMove = move;
        } else if(MotionEvent.ACTION_MOVE == ev.getAction() || MotionEvent.ACTION_UP == ev.getAction()) {
            if(selectedMove != null) {
                // Example: x 500 on width 1000 with duration 200000 seeks to 100000. The bar
                // itself moves only when setTimes is called again. A finger past either end seeks
                // to that end.
                int currentPosition = Math.max(0, Math.min(duration, (int) (duration*(ev.getX()/(float)getWidth()))));
                mainActivity.sendCurrentPosition(currentPosition);
                invalidate();
            }

            if(MotionEvent.ACTION_UP == ev.getAction()){
                selectedMove = null;
            }
        }

        // Returning true keeps the rest of each gesture coming to this view.
        return true;
    }
}
