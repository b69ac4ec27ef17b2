/*
 * Draws a bass boost dial: a 270-degree arc from 135 to 405 degrees, which runs clockwise on
 * screen and leaves a gap at the bottom, a tinted mover bitmap at the angle for the current
 * strength, and a dot at each end. Touches only store modifiedAngle and invalidate. The next
 * onDraw turns that angle back into a 0..1000 strength, writes it into the shared
 * EquaBassSettings, saves it to preferences and notifies the listener. So changes are committed
 * during drawing, and the settings object passed in is changed by this view.
 */
package com.bravania.music.player.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bravania.music.player.Prefs;
import com.bravania.music.player.R;
import com.bravania.music.player.content.EquaBassSettings;
import com.bravania.music.player.helpers.ColorHelper;

public class BassBoostView extends View {

	public float downX;
	public float downY;
	private final int   colorLine;

	private final Bitmap bassMover;

	private Paint mPaintLine;
	private Paint mPaintCircle;
	private Paint mPaintBitmap;
	private Rect dst;

	/**
	 * Recomputed from the width on every draw.
	 */
	private int radiusArc;
	private final int bitmapHalfWidth;
	private final int lineWidth;

	private EquaBassSettings equaBassSettings;
	private OnEqualizerChangedListener onEqualizerChangedListener = null;
	/**
	 * -1 means no touch angle is pending, so the dial follows roundedStrength.
	 */
	private int modifiedAngle = -1;

	private float moverX = 0;
	private float moverY = 0;

	public boolean moverSelected = false;

	public BassBoostView(Context context) {
		this(context, null);
	}

	public BassBoostView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Line width is twice the 1dp size in pixels, and the mover bitmap is drawn 36dp across. The
	 * color and bitmap are loaded once here, so a later color change needs a new view.
	 */
	public BassBoostView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		lineWidth = context.getResources().getDimensionPixelSize(R.dimen.dimen1dp)*2;
		bitmapHalfWidth = context.getResources().getDimensionPixelSize(R.dimen.dimen36dp)/2;
		
		colorLine = ColorHelper.getInstance(context).getColor("colorImages");
		bassMover = BitmapFactory.decodeResource(context.getResources(), R.drawable.equalizer_move_new);

		createPainter();
	}

	/**
	 * Keeps the reference, so later touches write roundedStrength straight into the caller's
	 * object.
	 */
	public void setBassBoost(EquaBassSettings equaBassSettings){
		this.equaBassSettings = equaBassSettings;
		// the new strength is drawn, not the last touch
		modifiedAngle = -1;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (equaBassSettings != null){
			drawByBassBoost(canvas);
		}

	}

	private void drawByBassBoost(Canvas canvas) {

		int angle;

		// Uses only the width. With width 300 and bitmapHalfWidth 50, the radius is 100. The mover
		// sits on the drawn arc only when the view is square.
		radiusArc = getWidth() / 2 - bitmapHalfWidth;

		canvas.drawArc(new RectF(0 + bitmapHalfWidth, 0 + bitmapHalfWidth, getWidth() - bitmapHalfWidth, getHeight() - bitmapHalfWidth), 135, 270, false, mPaintLine);

		// 0..1000 strength mapped onto the 270 degree arc starting at 135 degrees
		angle = (int)((float) equaBassSettings.roundedStrength / 1000 * 270) + 135;

		// A pending touch angle overrides the stored strength, both for the mover position and for
		// the saved value. It stays in force on later draws until setBassBoost clears it.
		if (modifiedAngle != -1) {
			angle = modifiedAngle;

			int strength = 0;
			// Angles 135..359 map directly: 270 gives (270 - 135) / 270 * 1000 = 500. Angles 0..45
			// lie past 360, so 225 is added: 45 gives 1000.
			if (modifiedAngle >= 135){
				strength = (int)((modifiedAngle - 135) / 270f * 1000);
			} else if (modifiedAngle <= 45){
				strength = (int)((modifiedAngle + 225) / 270f * 1000);
			}

			// Saving and notifying only on a real change avoids rewriting preferences on every
			// redraw of an unchanged dial.
			if (equaBassSettings.roundedStrength != strength){
				equaBassSettings.roundedStrength = (short) strength;
				Prefs.savePreferenceString("EQUABASS_SETTINGS", equaBassSettings.toJsonStr(), getContext());
				if (onEqualizerChangedListener != null)onEqualizerChangedListener.onEqualizerChanged();
			}
		}

		// With y pointing down, angle 270 puts the mover straight above the center, radiusArc
		// away.
		moverX = (float)(getWidth() / 2 + Math.cos(Math.toRadians(angle)) * radiusArc);
		moverY = (float)(getHeight() / 2 + Math.sin(Math.toRadians(angle)) * radiusArc);

		// A square 2 * bitmapHalfWidth wide, centered on the mover; the whole bitmap is scaled
		// into it.
		dst = new Rect((int)moverX - bitmapHalfWidth, (int)moverY - bitmapHalfWidth, (int)moverX + bitmapHalfWidth, (int)moverY + bitmapHalfWidth);
		canvas.drawBitmap(bassMover, null, dst, mPaintBitmap);

		// The end dots at 135 and 45 degrees mark strength 0 and 1000.
		canvas.drawCircle((int)(getWidth() / 2f + Math.cos(Math.toRadians(135)) * radiusArc),
						  (int)((float)getHeight() / 2f + Math.sin(Math.toRadians(135)) * radiusArc),
						  lineWidth*2, mPaintCircle);
		canvas.drawCircle((int)(getWidth() / 2f + Math.cos(Math.toRadians(45)) * radiusArc),
						  (int)((float)getHeight() / 2f + Math.sin(Math.toRadians(45)) * radiusArc),
						  lineWidth*2, mPaintCircle);
	}

	private void createPainter() {
		mPaintLine = new Paint();
		mPaintLine.setAntiAlias(true);
		mPaintLine.setStrokeWidth(lineWidth);
		mPaintLine.setColor(colorLine);
		mPaintLine.setStyle(Paint.Style.STROKE);

		mPaintCircle = new Paint();
		mPaintCircle.setAntiAlias(true);
		mPaintCircle.setStrokeWidth(lineWidth);
		mPaintCircle.setColor(colorLine);

		mPaintBitmap = new Paint();
		mPaintBitmap.setAntiAlias(true);
		mPaintBitmap.setFilterBitmap(true);
		// Multiplying each pixel's RGB by the theme color, with nothing added, tints the mover
		// bitmap to match the arc.
		LightingColorFilter lightingColorFilter = new LightingColorFilter(ColorHelper.getInstance(getContext()).getColor("colorImages"), 0);
		mPaintBitmap.setColorFilter(lightingColorFilter);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// A down event anywhere selects the mover, so a tap jumps the dial straight to that angle.
		if (MotionEvent.ACTION_DOWN == event.getAction()) {

			downX = event.getX();
			downY = event.getY();
			moverSelected = true;

			modifiedAngle = (int)getAngle(event.getX(), event.getY());
			invalidate();

		} else if ((MotionEvent.ACTION_MOVE == event.getAction() || MotionEvent.ACTION_UP == event.getAction()) && moverSelected){

			modifiedAngle = (int)getAngle(event.getX(), event.getY());
			invalidate();
		}
		// Returning true keeps the move and up events of the gesture coming to this view.
		return true;
	}

	/**
	 * atan2 gives -180..180 degrees around the center, with 90 straight below. Negative values
	 * shift into 0..360: a point up and left of center gives -135 + 360 = 225.
	 */
	public float getAngle(float x, float y){
		float angle = (float) Math.toDegrees(Math.atan2(y - (getHeight()/2), x - (getWidth()/2)));
		if(angle < 0){
			angle += 360;
		}

		// clamp angles in the gap below the center to the nearest arc end
		if (angle < 135 && angle >= 90){
			angle = 135f;
		} else if (angle > 45 && angle < 90){
			angle = 45f;
		}

		return angle;
	}

	/**
	 * The listener is called from onDraw, after the new strength has been saved.
	 */
	public void setOnEqualizerChangedListener(OnEqualizerChangedListener onEqualizerChangedListener) {
		this.onEqualizerChangedListener = onEqualizerChangedListener;
	}

}
