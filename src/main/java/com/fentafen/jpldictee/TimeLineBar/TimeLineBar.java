/*
 * Draws a horizontal time ruler: evenly spaced major ticks, each split by shorter interval ticks,
 * with an mm:ss label per major tick. Settings come from XML attributes or setters, and most
 * setters clamp them to fixed ranges. Before each draw, computeUtilitiesValues derives the tick
 * spacing, minor tick height and font cap from the device screen width and the view height.
 * drawMeterLayer then fills the background and draws each tick through computePath, and
 * drawTimerLabels writes the labels. Orientation decides whether ticks hang from the top edge or
 * rise from the bottom, and the labels sit near the opposite edge.
 */
package com.fentafen.jpldictee.TimeLineBar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.fentafen.jpldictee.R;

/*
 0 Bottom | 1 Top
 */
public class TimeLineBar extends View {

	/**
	 * Raw attribute index; only orientation, which is set alongside it, is read when drawing.
	 */
	private int OrientationAdapter = 0;
	private int ScalesQuantity = 6;
	private double scalesBorderMargin = 0;
	private int intervalQuantity = 2;
	private double intervalsBarHeightPercentage = 25;
	private float drawWidth = 1;
	public int drawColor = Color.BLACK;
	public boolean timeLayerEnabled = false;
	private double timeIncrementationValue = 1;
	public int fontColor = Color.BLACK;
	private double fontSize = 20 ;
	public boolean scrollViewBounceEnabled = false;
	private TimeLineBarOrientationState orientation = TimeLineBarOrientationState.Bottom;
	/**
	 * Derived on each draw as half the view height times intervalsBarHeightPercentage; this is the
	 * length of the minor ticks.
	 */
	private double heightIntervalsBar = 10;
	/**
	 * Derived on each draw as screen width divided by ScalesQuantity, e.g. 1080 / 6 = 180 px
	 * between major ticks.
	 */
	private double widthOfScales = 50;
	private double ratioFontSizePerWidth = 2.75 ; // ratio = width of scales / font size
	private double widthInset = 370;				// horizontal offset of the time labels


	public TimeLineBar(Context context) {
		super(context);
	}

	/**
	 * Reads the TimeLineBar styleable attributes and passes each one through its clamping setter
	 * where one exists; the other two constructors skip this and keep the field defaults.
	 */
	public TimeLineBar(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.getTheme().obtainStyledAttributes(
			attrs,
			R.styleable.TimeLineBar,
			0, 0);

		// The finally block runs the derivation and recycles the TypedArray even if a setter
		// throws, such as on an out-of-range orientation.
		try {
			setOrientationAdapter(a.getInteger(R.styleable.TimeLineBar_orientationAdapter, 0));
			setScalesQuantity(a.getInteger(R.styleable.TimeLineBar_scalesQuantity, 6));
			setScalesBorderMargin(a.getFloat(R.styleable.TimeLineBar_scalesBorderMargin, 0));
			setIntervalQuantity(a.getInteger(R.styleable.TimeLineBar_intervalQuantity, 2));
			setIntervalsBarHeightPercentage(a.getFloat(R.styleable.TimeLineBar_intervalsBarHeightInPercent, 25));
			setDrawWidth(a.getFloat(R.styleable.TimeLineBar_drawWidth, 1));
			drawColor = a.getColor(R.styleable.TimeLineBar_drawColor, Color.BLACK);
			timeLayerEnabled = a.getBoolean(R.styleable.TimeLineBar_timeLayerEnabled, true);
			timeIncrementationValue = a.getFloat(R.styleable.TimeLineBar_timeIncrementation, 1);
			fontColor = a.getColor(R.styleable.TimeLineBar_fontColor, Color.BLACK);
			fontSize = a.getFloat(R.styleable.TimeLineBar_fontSize, 20);
			scrollViewBounceEnabled = a.getBoolean(R.styleable.TimeLineBar_scrollViewBounceEnabled, true);
		} finally {
			computeUtilitiesValues();
			a.recycle();
		}
	}

	public TimeLineBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
		// Recomputed on every draw because the view height, which the tick heights and the margin
		// clamp depend on, is only known after layout.
		computeUtilitiesValues();
		drawMeterLayer(canvas);
		drawTimerLabels(canvas);
	}

	/**
	 * Paints the whole view in the background color, then walks the major ticks left to right. For
	 * each one, Cindex 0 is the major line and 1 to intervalQuantity are minor lines at equal
	 * fractions of the scale width, e.g. with 2 intervals they fall at 0, 1/3 and 2/3. The inner
	 * break stops at the first tick past the right edge.
	 */
	private void drawMeterLayer(Canvas canvas) {
		Paint paintRect = new Paint();
		paintRect.setColor(getBackgroundColor());
		Rect rect = new Rect(0, 0, getWidth(), getHeight());
		canvas.drawRect(rect, paintRect);

		int Sindex = 0;
		int Cindex;

		while (widthOfScales * Sindex <= getWidth()) {
			Cindex = 0;
			while (Cindex <= intervalQuantity) {
				if (widthOfScales * Sindex + (widthOfScales * Cindex / (double) (intervalQuantity + 1)) > getWidth()) {
					break;
				}
				computePath(canvas, Sindex, Cindex);
				Cindex++;
			}
			Sindex++;
		}
	}

	private void drawTimerLabels(Canvas canvas) {

		if (!timeLayerEnabled) {
			return;
		}

		Paint paintText = new Paint();
		paintText.setColor(fontColor);
		paintText.setTextSize((float) fontSize);

		int Sindex = 0;
		String showTime;
		// Uses < rather than <=, so a tick lying exactly on the right edge gets no label; each x
		// is shifted right by widthInset plus 2 px.
		while (widthOfScales * Sindex < getWidth()) {
			switch (orientation) {
				case Top: {
					showTime = computeTime(Sindex);
					// Ticks hang from the top, so the label baseline sits fontSize + 2 above the
					// bottom edge.
					canvas.drawText(showTime,
						(float) (widthOfScales * Sindex + 2 + widthInset),
						(float) (getHeight() - fontSize - 2), paintText);
					break;
				}
				case Bottom: {
					showTime  = computeTime(Sindex);
					// Ticks rise from the bottom, so the label baseline sits just below the top
					// edge.
					canvas.drawText(showTime,
						(float) (widthOfScales * Sindex + 2 + widthInset),
						(float) (fontSize + 2), paintText);
					break;
				}
			}
			Sindex++;
		}
	}

	@SuppressLint("DefaultLocale")
	private String computeTime(int indexOfScales) {
		int minutes = (int) (timeIncrementationValue * indexOfScales / 60);
		int seconds = (int) ((timeIncrementationValue * indexOfScales) % 60);
		return String.format("%02d:%02d", minutes, seconds);
	}

	private void computeUtilitiesValues() {
		double scalesQuantity = ScalesQuantity;
		// The scale width follows the device screen width, not this view's width.
		double screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

		widthOfScales = screenWidth / scalesQuantity;
		double maxFontSize = widthOfScales / ratioFontSizePerWidth;
		// Caps the font size at the scale width divided by 2.75, e.g. 180 / 2.75 ≈ 65.5. The cap
		// overwrites fontSize, so a larger size set later is cut again on the next draw.
		if (fontSize > maxFontSize) {
			fontSize = maxFontSize;
		}

		// Before layout the height is 0, and clamping then would lose the margin for good.
		if (getHeight() > 0) scalesBorderMargin = Math.min(scalesBorderMargin, getHeight() / 3);

		// Integer division halves the height, e.g. 200 px at 25% gives 100 * 25 / 100 = 25 px
		// minor ticks.
		double height = getHeight() / 2;
		heightIntervalsBar = height * intervalsBarHeightPercentage / 100;
	}

	/**
	 * Draws one tick at x = scale start plus indexOfIntervals / (intervalQuantity + 1) of a scale
	 * width. Major ticks (index 0) run the full height minus scalesBorderMargin, and minor ticks
	 * are heightIntervalsBar long; both are anchored at the edge chosen by orientation.
	 */
	private void computePath(Canvas canvas, int indexOfScales, int indexOfIntervals) {

		float pathX = indexOfScales * (float) widthOfScales + (float) (indexOfIntervals * widthOfScales) / (intervalQuantity + 1);
		Paint p = new Paint();
		p.setStrokeWidth(drawWidth);
		p.setColor(drawColor);

		switch (orientation) {
			case Top: {
				if (indexOfIntervals == 0) {
					canvas.drawLine(pathX, 0, pathX, (float) (getHeight() - scalesBorderMargin), p);
				}
				else {
					canvas.drawLine(pathX, 0, pathX, (float) (heightIntervalsBar), p);
				}
				break;
			}
			case Bottom:{

				if (indexOfIntervals == 0) {
					canvas.drawLine(pathX, getHeight(), pathX, (float) (0 +  scalesBorderMargin), p);
				}
				else {
					canvas.drawLine(pathX, getHeight(), pathX, (float) (getHeight() - heightIntervalsBar), p);
				}
				break;
			}
		}
	}

	/**
	 * value indexes TimeLineBarOrientationState, where 0 is Bottom and 1 is Top; any other value
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public void setOrientationAdapter(int value) {
		this.OrientationAdapter = value;
		this.orientation = TimeLineBarOrientationState.values()[value];
	}

	public void setScalesQuantity(int value) {
		// Kept at 1 or more, so computing the scale width never divides by zero.
		this.ScalesQuantity = Math.max(value,1);
	}

	public void setScalesBorderMargin(double value) {
		this.scalesBorderMargin = value;
		scalesBorderMargin = Math.max(scalesBorderMargin, 0);
	}

	public void setIntervalQuantity(int value) {
		// Kept at 0 or more, which holds the divisor intervalQuantity + 1 at 1 or more.
		this.intervalQuantity = Math.max(value,0);
	}

	public void setIntervalsBarHeightPercentage(double value) {
		this.intervalsBarHeightPercentage = Math.min(value, 100);
		intervalsBarHeightPercentage = Math.max(intervalsBarHeightPercentage, 0);
	}

	public void setDrawWidth(float value) {
		this.drawWidth = Math.min(value, 20);
		drawWidth = Math.max(drawWidth, 0);
	}

	private void setWidthOfScales(double value) {
		this.widthOfScales = value;
	}

	/**
	 * Seconds that one major scale represents, read by computeTime.
	 */
	public void setTimeByScale(double value) {
		this.timeIncrementationValue = value;
	}

	public void setWidthInset(double value) {
		this.widthInset = value;
	}

	/**
	 * Not clamped here; computeUtilitiesValues caps it before drawing.
	 */
	public void setFontSize(double value) {
		this.fontSize = value;
	}

	public double getWidthOfScales() {
		return widthOfScales;
	}

	public double getTimeIncrement() {
		return  timeIncrementationValue;
	}

	/**
	 * Falls back to gray when the background is absent or is not a plain color.
	 */
	private int getBackgroundColor(){
		Drawable drawable = getBackground();
		if(drawable instanceof ColorDrawable){
			return ((ColorDrawable) drawable).getColor();
		}

		return Color.GRAY;
	}

	/**
	 * Number of scales that fit the view. With bounce enabled the inset on both sides is excluded,
	 * e.g. (2000 - 2 * 370) / 180 = 7.
	 */
	public double getScalesQuantity(){
		double realScalesQuantity = getWidth() / widthOfScales;

		if (scrollViewBounceEnabled){
			realScalesQuantity = (getWidth() - (2 * widthInset)) / widthOfScales;
		}

		return realScalesQuantity;
	}
}
