/*
 * Drags add up into an offset from the centred place, and bitmapRect turns that offset into the
 * one rectangle that drawing and hit tests both use. The listener hears presses on the delete
 * handle and on the bitmap, so a host can choose which sticker is in edit mode.
 */
package com.android.stickerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * One sticker on the canvas: a bitmap, centred at first, that a drag moves. In edit mode it has a
 * frame and a delete handle at its top right corner. Touches beside the bitmap are not taken, so
 * they reach the views below.
 */
public class StickerView extends View {

	public interface OperationListener {
		void onDelete();

		void onEdit(StickerView stickerView);
	}

	private Bitmap bitmap;
	private boolean inEdit = false;
	private OperationListener operationListener;
	/**
	 * Distance moved from the centred position by drags; setBitmap puts both back to zero.
	 */
	private float offsetX = 0;
	private float offsetY = 0;
	/**
	 * The previous touch point, so each move adds only the step since the last event.
	 */
	private float lastX;
	private float lastY;
	private final float handleRadius;
	private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public StickerView(Context context) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		// 12 dp in pixels, e.g. 24 px on a density 2 screen.
		handleRadius = 12 * density;
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(2 * density);
		framePaint.setColor(Color.WHITE);
		handlePaint.setColor(Color.RED);
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		offsetX = 0;
		offsetY = 0;
		invalidate();
	}

	public void setInEdit(boolean inEdit) {
		this.inEdit = inEdit;
		invalidate();
	}

	public void setOperationListener(OperationListener operationListener) {
		this.operationListener = operationListener;
	}

	/** Where the bitmap stands: centred in the view, moved by the drags so far. */
	private RectF bitmapRect() {
		float left = (getWidth() - bitmap.getWidth()) / 2f + offsetX;
		// E.g. a 400 px tall view, a 100 px tall bitmap and offsetY 30 give top 150 + 30 = 180.
		float top = (getHeight() - bitmap.getHeight()) / 2f + offsetY;
		return new RectF(left, top, left + bitmap.getWidth(), top + bitmap.getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap == null) {
			return;
		}
		RectF rect = bitmapRect();
		canvas.drawBitmap(bitmap, rect.left, rect.top, null);
		if (inEdit) {
			canvas.drawRect(rect, framePaint);
			canvas.drawCircle(rect.right, rect.top, handleRadius, handlePaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			RectF rect = bitmapRect();
			// The handle is tested first so a press on the corner deletes instead of dragging; it
			// only counts in edit mode, where it is drawn.
			if (inEdit && Math.hypot(x - rect.right, y - rect.top) <= handleRadius) {
				if (operationListener != null) {
					operationListener.onDelete();
				}
				return true;
			}
			if (!rect.contains(x, y)) {
				return false;
			}
			lastX = x;
			lastY = y;
			if (operationListener != null) {
				operationListener.onEdit(this);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			// Adding the finger's step, not its position, keeps the same point of the bitmap under
			// the finger.
			offsetX += x - lastX;
			offsetY += y - lastY;
			lastX = x;
			lastY = y;
			invalidate();
			return true;
		default:
			return true;
		}
	}
}
