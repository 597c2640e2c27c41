package cn.net.i4u.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import cn.net.i4u.android.partb.demo.OrderDetailSignActivity;
import cn.net.i4u.android.partb.demo.SignActivity;

/**
 * The signature pad. The finger's path is drawn with quadratic Bezier segments (each through the
 * midpoint of two touch points), so the strokes come out smooth. It draws in onDraw only, so the
 * signing area can be drawn into a Bitmap as it shows.
 */
public class DrawingWithBezier extends View {

	private Path mPath = new Path();
	private Paint mPaint = new Paint();
	private float mLastX;
	private float mLastY;

	public DrawingWithBezier(Context context) {
		super(context);
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.BLACK);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, getResources().getDisplayMetrics()));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawPath(mPath, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mPath.moveTo(x, y);
			mLastX = x;
			mLastY = y;
			// The screen hides its prompt and marks that there is a signature to save.
			Context context = getContext();
			if (context instanceof SignActivity) {
				((SignActivity) context).setTextInvisible();
			} else if (context instanceof OrderDetailSignActivity) {
				((OrderDetailSignActivity) context).setTextInvisible();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			mPath.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
			mLastX = x;
			mLastY = y;
			break;
		case MotionEvent.ACTION_UP:
			mPath.lineTo(x, y);
			break;
		default:
			break;
		}
		invalidate();
		return true;
	}

	/** Clears the signature. */
	public void resetPath() {
		mPath.reset();
		invalidate();
	}
}
