/*
 * A multi-line input that draws a rule under each text line, beneath the normal text drawing.
 */
package cn.net.MyEditText;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 带横线的多行输入框: 每行文字下面画一条线
 */
public class LinedEditText extends EditText {
	private Rect rect = new Rect();
	private Paint paint;

	public LinedEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0x800000ff);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (int i = 0; i < getLineCount(); i++) {
			// getLineBounds fills rect with the line's extent and returns its baseline. The rule
			// sits one pixel below the baseline and is drawn before super, so the text covers it.
			int baseline = getLineBounds(i, rect);
			canvas.drawLine(rect.left, baseline + 1, rect.right, baseline + 1,
					paint);
		}
		super.onDraw(canvas);
	}

}
