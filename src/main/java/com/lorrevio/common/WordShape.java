package com.lorrevio.common;

import android.content.res.Resources;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

// Placeholder art of a button that shows by its image alone: a shape, as
//  <shape>, with its word (android:text) in the middle; the drawables of
//  res/drawable name it as <com.lorrevio.common.WordShape>
public class WordShape extends GradientDrawable {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private CharSequence word;

	public WordShape() {
		paint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	public void inflate(Resources r, XmlPullParser parser, AttributeSet attrs, Theme theme)
			throws XmlPullParserException, IOException {
		TypedArray a = r.obtainAttributes(attrs, new int[] { android.R.attr.text });
		// Every WordShape drawable needs android:text, because draw reads word.length().
		word = a.getText(0);
		a.recycle();
		super.inflate(r, parser, attrs, theme);
	}

	// not cached as a plain shape: each use inflates its own, with the word
	@Override
	public ConstantState getConstantState() {
		return null;
	}

	// the word a third of the height, or smaller to fit the width
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		Rect bounds = getBounds();
		paint.setTextSize(bounds.height() / 3f);
		float width = paint.measureText(word, 0, word.length());
		// For example, a height of 90 gives a size of 30. If the word then measures 200 in a width
		// of 100, the size scales by 90/200, to 13.5.
		if (width > bounds.width() * 0.9f) {
			paint.setTextSize(paint.getTextSize() * bounds.width() * 0.9f / width);
		}
		// ascent is negative, so the baseline moves down by half the text height. For example,
		// ascent -28 and descent 7 shift it by 10.5.
		canvas.drawText(word, 0, word.length(), bounds.exactCenterX(), bounds.exactCenterY() - (paint.ascent() + paint.descent()) / 2, paint);
	}
}
