/*
 * Builds, for each drawable id, an ImageView that shows the image with a fading mirror image
 * beneath it, and hands those views to a list-style widget by position. createReflectedImages must
 * run before any view is requested, because the images array holds nulls until then and getView
 * returns its entries as they are.
 */
package cn.net.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * 旋转木马的图片: 每张图下面带渐隐的倒影
 */
public class ImageAdapter extends BaseAdapter {
	private Context context;
	private Integer[] imageIds;
	private ImageView[] images;

	public ImageAdapter(Context context, Integer[] imageIds) {
		this.context = context;
		this.imageIds = imageIds;
		images = new ImageView[imageIds.length];
	}

	/**
	 * 生成带倒影的图片: 原图在上, 下半部分翻转后接在下面, 透明度渐变
	 */
	public void createReflectedImages() {
		for (int i = 0; i < imageIds.length; i++) {
			Bitmap original = BitmapFactory.decodeResource(
					context.getResources(), imageIds[i]);
			int width = original.getWidth();
			int height = original.getHeight();
			Matrix matrix = new Matrix();
			// Flipping the y axis turns the copied lower half upside down. For a 200×100 image,
			// rows 50–99 become a 200×50 reflection, which is drawn at y=100 on a 200×150 bitmap.
			matrix.preScale(1, -1);
			Bitmap reflection = Bitmap.createBitmap(original, 0, height / 2,
					width, height / 2, matrix, false);
			Bitmap bitmap = Bitmap.createBitmap(width, height + height / 2,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawBitmap(original, 0, 0, null);
			canvas.drawBitmap(reflection, 0, height, null);
			// 倒影从半透明渐变到全透明
			Paint paint = new Paint();
			paint.setShader(new LinearGradient(0, height, 0, bitmap.getHeight(),
					0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP));
			// DST_IN keeps the reflection pixels already drawn and multiplies their alpha by the
			// gradient's alpha, so only the part below y=height fades and the original stays as it
			// is.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			canvas.drawRect(0, height, width, bitmap.getHeight(), paint);

			ImageView imageView = new ImageView(context);
			imageView.setImageBitmap(bitmap);
			imageView.setAdjustViewBounds(true);
			images[i] = imageView;
		}
	}

	@Override
	public int getCount() {
		return images.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the view or the drawable id.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return images[position];
	}

}
