/*
 * An abstract ViewGroup base that holds an adapter of type T and one item-click listener.
 * Subclasses lay out the views and call performItemClick when an item is tapped.
 */
package cn.net.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * 旋转木马的基类: 持有Adapter, 分发条目点击
 */
public abstract class CarouselAdapter<T extends Adapter> extends ViewGroup {

	/**
	 * 条目点击监听
	 */
	public interface OnItemClickListener {
		void onItemClick(CarouselAdapter<?> parent, View view, int position,
				long id);
	}

	private T adapter;
	private OnItemClickListener onItemClickListener;

	public CarouselAdapter(Context context) {
		super(context);
	}

	public CarouselAdapter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public T getAdapter() {
		return adapter;
	}

	/**
	 * Only stores the adapter; subclasses add the views themselves.
	 */
	public void setAdapter(T adapter) {
		this.adapter = adapter;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	/**
	 * 调用点击监听, 没有监听时返回false
	 */
	public boolean performItemClick(View view, int position, long id) {
		if (onItemClickListener == null) {
			return false;
		}
		// The click sound plays only when a listener exists, just before the listener is called.
		playSoundEffect(SoundEffectConstants.CLICK);
		onItemClickListener.onItemClick(this, view, position, id);
		return true;
	}

}
