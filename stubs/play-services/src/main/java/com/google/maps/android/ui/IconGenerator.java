// Stand-in for android-maps-utils' IconGenerator: draws its content view (by default a text) on its background into a bitmap.
package com.google.maps.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class IconGenerator
{
	private final FrameLayout container;
	private TextView textView;

	public IconGenerator(Context context)
	{
		container = new FrameLayout(context);
		textView = new TextView(context);
		textView.setPadding(10, 5, 10, 5);
		setContentView(textView);
	}

	public void setBackground(Drawable background)
	{
		container.setBackground(background);
	}

	/** Replaces the content; makeIcon(text) then needs the content to be a TextView. */
	public void setContentView(View contentView)
	{
		container.removeAllViews();
		container.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		textView = contentView instanceof TextView ? (TextView) contentView : null;
	}

	public Bitmap makeIcon(CharSequence text)
	{
		textView.setText(text);
		return makeIcon();
	}

	public Bitmap makeIcon()
	{
		int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		container.measure(unspecified, unspecified);
		int width = container.getMeasuredWidth();
		int height = container.getMeasuredHeight();
		container.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		container.draw(new Canvas(bitmap));
		return bitmap;
	}
}
