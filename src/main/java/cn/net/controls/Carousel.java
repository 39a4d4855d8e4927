/*
 * Places every adapter view on an ellipse driven by one rotation angle. onLayout derives each
 * child's position and scale from its angle, children are drawn back to front, and gestures change
 * the angle. A fling moves to the next item in the swipe's direction, and lifting the finger
 * rounds the angle to a whole step. A tap is hit-tested front to back.
 */
package cn.net.controls;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;

import java.util.Arrays;
import java.util.Comparator;

/**
 * 旋转木马: adapter的各个View排在一个椭圆环上, 最前面的最大.
 * 左右拖动转动环, 松手时停在最近的一项; 点击某项调用OnItemClickListener.
 */
public class Carousel extends CarouselAdapter<Adapter> {

	private GestureDetector detector;
	/** 环转过的角度(度), 0时第0项在最前 */
	private float angle;

	public Carousel(Context context) {
		this(context, null);
	}

	public Carousel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setChildrenDrawingOrderEnabled(true);
		detector = new GestureDetector(context,
				new GestureDetector.SimpleOnGestureListener() {

					@Override
					public boolean onDown(MotionEvent e) {
						return true;
					}

					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2,
							float distanceX, float distanceY) {
						// 拖过整个宽度转半圈
						turn(-distanceX * 180 / getWidth());
						return true;
					}

					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						// 快速滑动: 转到滑动方向上的下一项
						float n = angle / step();
						turn((float) (velocityX > 0 ? Math.ceil(n) : Math
								.floor(n)) * step() - angle);
						return true;
					}

					@Override
					public boolean onSingleTapUp(MotionEvent e) {
						Integer[] order = byDepth();
						Rect rect = new Rect();
						// 从最前面的一项开始找
						for (int i = order.length - 1; i >= 0; i--) {
							View child = getChildAt(order[i]);
							child.getHitRect(rect);
							if (rect.contains((int) e.getX(), (int) e.getY())) {
								return performItemClick(child, order[i],
										getAdapter().getItemId(order[i]));
							}
						}
						return false;
					}
				});
	}

	@Override
	public void setAdapter(Adapter adapter) {
		super.setAdapter(adapter);
		// Children are added only here, so later changes to the adapter's data do not show until
		// setAdapter is called again.
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		detector.onTouchEvent(event);
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP
				|| action == MotionEvent.ACTION_CANCEL) {
			// 停在最近的一项
			angle = Math.round(angle / step()) * step();
			requestLayout();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureChildren(MeasureSpec.makeMeasureSpec(getMeasuredWidth() / 3,
				MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(
				getMeasuredHeight() * 3 / 4, MeasureSpec.AT_MOST));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			double a = Math.toRadians(itemAngle(i));
			float depth = (float) Math.cos(a); // 1最前, -1最后
			// An item at 0° sits centred and lowest at scale 1. At 90° it sits a third of the
			// width to the right at scale 0.75. At 180° it is centred, higher and at scale 0.5.
			int x = (int) (width / 2 + width / 3 * Math.sin(a));
			int y = (int) (height / 2 + height / 8 * depth);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			child.layout(x - w / 2, y - h / 2, x - w / 2 + w, y - h / 2 + h);
			float scale = 0.5f + 0.25f * (depth + 1);
			child.setScaleX(scale);
			child.setScaleY(scale);
		}
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		// 后面的先画
		return byDepth()[i];
	}

	private void turn(float degrees) {
		angle += degrees;
		requestLayout();
		invalidate();
	}

	private float step() {
		// Math.max keeps the step finite when there are no children.
		return 360f / Math.max(getChildCount(), 1);
	}

	private float itemAngle(int i) {
		return angle + step() * i;
	}

	/**
	 * 子项下标, 从最后面到最前面
	 */
	private Integer[] byDepth() {
		Integer[] order = new Integer[getChildCount()];
		for (int i = 0; i < order.length; i++) {
			order[i] = i;
		}
		// Sorting by cosine puts the back item (cos −1) first and the front item (cos 1) last.
		Arrays.sort(order, new Comparator<Integer>() {
			public int compare(Integer a, Integer b) {
				return Double.compare(Math.cos(Math.toRadians(itemAngle(a))),
						Math.cos(Math.toRadians(itemAngle(b))));
			}
		});
		return order;
	}

}
