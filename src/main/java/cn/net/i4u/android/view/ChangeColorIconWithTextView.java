package cn.net.i4u.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import cn.net.i4u.android.partb.demo.R;

/**
 * A tab indicator of the main screen: an icon above a text. setIconAlpha(0) shows them in their
 * normal look, setIconAlpha(1) in the selected colour, and values between blend the two (the
 * ViewPager's scroll offset makes two neighbour tabs cross-fade).
 * Attributes (R.styleable.ChangeColorIconView): icon (normal icon), icon1 (selected icon; when
 * absent the normal icon tinted with color is used), color, text, text_size.
 */
public class ChangeColorIconWithTextView extends View {

	private static final int NORMAL_TEXT_COLOR = 0xFF555555;

	private Drawable mIcon;
	private Drawable mSelectedIcon;
	private int mColor = 0xFF45C01A;
	private String mText = "";
	private int mTextSize;
	private float mAlpha = 0f;

	private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Rect mTextBound = new Rect();
	private Rect mIconRect = new Rect();

	public ChangeColorIconWithTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ChangeColorIconView);
		Drawable selected = a.getDrawable(R.styleable.ChangeColorIconView_icon1);
		mIcon = a.getDrawable(R.styleable.ChangeColorIconView_icon);
		mColor = a.getColor(R.styleable.ChangeColorIconView_color, mColor);
		if (a.getString(R.styleable.ChangeColorIconView_text) != null) {
			mText = a.getString(R.styleable.ChangeColorIconView_text);
		}
		mTextSize = a.getDimensionPixelSize(R.styleable.ChangeColorIconView_text_size, mTextSize);
		a.recycle();

		if (mIcon != null) {
			mIcon = mIcon.mutate();
			if (selected == null) {
				selected = mIcon.getConstantState().newDrawable(getResources());
				selected.mutate().setColorFilter(mColor, PorterDuff.Mode.SRC_IN);
			}
		}
		mSelectedIcon = selected == null ? null : selected.mutate();

		mTextPaint.setTextSize(mTextSize);
		mTextPaint.getTextBounds(mText, 0, mText.length(), mTextBound);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The icon is the largest square that fits above the text, centred.
		int side = Math.min(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(),
				getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - mTextBound.height());
		side = Math.max(side, 0);
		int left = getMeasuredWidth() / 2 - side / 2;
		int top = (getMeasuredHeight() - mTextBound.height()) / 2 - side / 2;
		mIconRect.set(left, top, left + side, top + side);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int alpha = (int) Math.ceil(255 * mAlpha);
		if (mIcon != null) {
			mIcon.setBounds(mIconRect);
			mIcon.setAlpha(255 - alpha);
			mIcon.draw(canvas);
		}
		if (mSelectedIcon != null) {
			mSelectedIcon.setBounds(mIconRect);
			mSelectedIcon.setAlpha(alpha);
			mSelectedIcon.draw(canvas);
		}

		float x = getMeasuredWidth() / 2 - mTextBound.width() / 2;
		float y = mIconRect.bottom + mTextBound.height();
		mTextPaint.setColor(NORMAL_TEXT_COLOR);
		mTextPaint.setAlpha(255 - alpha);
		canvas.drawText(mText, x, y, mTextPaint);
		mTextPaint.setColor(mColor);
		mTextPaint.setAlpha(alpha);
		canvas.drawText(mText, x, y, mTextPaint);
	}

	/**
	 * @param alpha 0 shows the normal icon and text, 1 the selected colour
	 */
	public void setIconAlpha(float alpha) {
		mAlpha = alpha;
		invalidate();
	}
}
