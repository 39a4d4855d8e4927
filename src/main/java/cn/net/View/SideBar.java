/*
 * A vertical index bar that draws 27 characters in equal cells and, on touch, selects the matching
 * group in the list given to setListView. setListView must be called before the first touch, and
 * that list's adapter must implement SectionIndexer.
 */
package cn.net.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SectionIndexer;

/**
 * 字母索引栏: 从上到下画 "#"、A–Z, 按到某个字母时列表跳到以它开头的组
 */
public class SideBar extends View {
	private static final char[] LETTERS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ"
			.toCharArray();
	private ExpandableListView list;
	private Paint paint;

	public SideBar(Context context) {
		this(context, null);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.LTGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setListView(ExpandableListView list) {
		this.list = list;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The cell comes from the touch height. With a 540-pixel bar, y=45 gives 45·27/540=2,
		// which is the letter 'B'.
		int i = (int) (event.getY() * LETTERS.length / getHeight());
		// 手指移出栏外时取最近的字母
		i = Math.max(0, Math.min(i, LETTERS.length - 1));
		SectionIndexer indexer = (SectionIndexer) list
				.getExpandableListAdapter();
		// The char widens to its code, so the section asked for is 'A'=65 rather than 1.
		int position = indexer.getPositionForSection(LETTERS[i]);
		if (position != -1) {
			list.setSelectedGroup(position);
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float height = (float) getHeight() / LETTERS.length;
		paint.setTextSize(height * 0.8f);
		for (int i = 0; i < LETTERS.length; i++) {
			canvas.drawText(String.valueOf(LETTERS[i]), getWidth() / 2f,
					height * (i + 1) - height * 0.2f, paint);
		}
	}

}
