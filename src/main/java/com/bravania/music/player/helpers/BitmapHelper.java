/*
 * Keeps one process-wide cache of decoded drawable resources. loadBitmap scans the held entries by
 * resource id, decodes with BitmapFactory only on a miss, and stores the result for later calls.
 * The Context given to the first getInstance call is used for every decode until clear drops the
 * instance.
 */
package com.bravania.music.player.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class BitmapHelper {

	private static BitmapHelper instance;
	private Context mContext;
	private List<BitmapHolder> bitmapHolders = new ArrayList<>();

	private BitmapHelper(Context context) {
		mContext = context;
	}

	public static BitmapHelper getInstance(Context context) {
		if (instance == null)
			instance = new BitmapHelper(context);
		return instance;
	}

	public void clear() {
		instance = null;
	}

	/**
	 * The cache lookup is a linear scan, so a repeated id returns the very same Bitmap object
	 * without decoding again.
	 */
	public Bitmap loadBitmap(int drawableId) {

		// поиск в кэше
		for (BitmapHolder bitmapHolder : bitmapHolders) {
			if (bitmapHolder.drawableId == drawableId)
				return bitmapHolder.bitmap;
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds false, the full pixel data is decoded, not only the image size.
		options.inJustDecodeBounds = false;
		Bitmap resultBitmap = BitmapFactory.decodeResource(mContext.getResources(), drawableId, options);
		Log.d("loadBitmap FINISH", "resultWidth = " + resultBitmap.getWidth() + ", resultHeight = " + resultBitmap.getHeight());
		BitmapHolder holder = new BitmapHolder();
		holder.bitmap = resultBitmap;
		holder.drawableId = drawableId;
		bitmapHolders.add(holder);

		return resultBitmap;
	}

	class BitmapHolder {
		public Bitmap bitmap;
		public int drawableId;
	}
}
