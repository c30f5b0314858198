/*
 * Draws recorded amplitude points as vertical lines, one pixel column per point, scrolled under a
 * fixed red pointer at the middle of the viewport. A pending recording is held in a separate list
 * starting at newRecordIndex and drawn with the erase paint until mergeOldAndNewTab folds it into
 * the main list as newRecordType directs. A linked TimeLineBar sets the scrollable width: each
 * draw stretches it to the point count plus the view width. Its width minus the view width is the
 * span that maps scroll positions to time against contentAudioDuration. Touches start a 10 ms poll
 * of scrollX, and the settled time is reported to the delegate, which must be set before any
 * touch.
 */
package com.fentafen.jpldictee.WaveFormView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;

import com.fentafen.jpldictee.R;
import com.fentafen.jpldictee.TimeLineBar.TimeLineBar;

import java.util.ArrayList;
import java.util.Random;

public class WaveFormScrollView extends HorizontalScrollView {

    private TimeLineBar timeLineBar;

    private Paint paintWaveform;
    private Paint paintEraseWaveform;
    private Paint paintPointer;

    /**
     * When false, onTouchEvent consumes every touch without scrolling.
     */
    public boolean isScrollingEnabled = true;
    private ArrayList<Float> amplitudePoints = new ArrayList<>();
    private ArrayList<Float> newRecordAmplitudePoints = new ArrayList<>();
    private NewRecordType newRecordType = NewRecordType.REPLACING;
    /**
     * Column and point index where the pending recording starts; it is truncated to int wherever
     * it is used.
     */
    private double newRecordIndex;
    /**
     * Time spanned by the total width. resetView sets it to 0, after which the time-bar update is
     * skipped and every position converts to time 0.
     */
    private double contentAudioDuration = 120;

    private int waveformColor;
    private int waveFormEraseColor;
    private float widthDraw;

    /**
     * True from touch-down until the poll sees scrollX unchanged after the finger is lifted; while
     * true, each scroll change is reported.
     */
    public boolean isScrolling = false;
    public boolean isDragging = false;
    /**
     * scrollX seen by the previous poll.
     */
    private int initialPosition = 0;

    Runnable scrollerTask;

    private WaveFormScrollViewInterface delegate;

    /**
     * This constructor does not read attributes, so both colours and the stroke width stay 0.
     */
    public WaveFormScrollView(Context context) {
        super(context);
        this.scrollerTask = new Runnable() {
            @Override
            public void run() {
                int newPosition = getScrollX();
                // Stopped means scrollX was equal on two polls 10 ms apart and the finger is up;
                // otherwise the poll repeats.
                if(initialPosition - newPosition == 0 && !isDragging){//has stopped
                    isScrolling = false;
                    delegate.viewScrolledAt((int) posToTime(getScrollX()));
                } else{//still scrolling
                    initialPosition = getScrollX();
                    postDelayed(scrollerTask, 10);
                }
            }
        };
        initPainters();
    }

    public WaveFormScrollView(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
        this.scrollerTask = new Runnable() {
            @Override
            public void run() {

                int newPosition = getScrollX();
                if(initialPosition - newPosition == 0 && !isDragging){//has stopped
                    isScrolling = false;
                    delegate.viewScrolledAt((int) posToTime(getScrollX()));
                } else{//still scrolling
                    initialPosition = getScrollX();
                    postDelayed(scrollerTask, 10);
                }
            }
        };

        readAttributes(context, attributeSet, 0);

        //test generate fake data in preview mode
        if (this.isInEditMode()) {
            // Layout preview fills the view with 1500 random amplitudes.
            for (int i = 0; i < 1500; i++) {
                Random r = new Random();
                this.appendNewAmplitudePoint(r.nextFloat());
            }
        }
    }

    public WaveFormScrollView(Context context, AttributeSet attributeSet, int defStyleAttr){
        super(context, attributeSet, defStyleAttr);
        this.scrollerTask = new Runnable() {
            @Override
            public void run() {
                int newPosition = getScrollX();
                if(initialPosition - newPosition == 0 && !isDragging){//has stopped
                    isScrolling = false;
                    delegate.viewScrolledAt((int) posToTime(getScrollX()));
                } else{//still scrolling
                    initialPosition = getScrollX();
                    postDelayed(scrollerTask, 10);
                }
            }
        };

        readAttributes(context, attributeSet, defStyleAttr);
    }

    private void readAttributes(Context context, AttributeSet attributeSet, int defStyleAttr) {
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attributeSet, R.styleable.WaveFormScrollView, defStyleAttr, 0);

        try {
            // Attributes are read by name. finally makes sure the paints
            // exist even if reading fails.
            waveformColor = a.getColor(R.styleable.WaveFormScrollView_waveColor, Color.RED);
            waveFormEraseColor = a.getColor(R.styleable.WaveFormScrollView_waveEraseColor, Color.RED);
            widthDraw = a.getFloat(R.styleable.WaveFormScrollView_widthDraw, 1);
        } finally {
            initPainters();
            a.recycle();
        }
    }

    private void initPainters(){
        paintWaveform = new Paint();
        paintWaveform.setColor(waveformColor);
        paintWaveform.setStrokeWidth(widthDraw);
        paintWaveform.setStyle(Paint.Style.STROKE);

        // The copy keeps the stroke width and style, so only the colour differs.
        paintEraseWaveform = new Paint(paintWaveform); // new paint as variant from paintWaveform
        paintEraseWaveform.setColor(waveFormEraseColor);

        paintPointer = new Paint();
        paintPointer.setColor(Color.RED);
        paintPointer.setStrokeWidth(2);
        paintPointer.setStyle(Paint.Style.STROKE);
    }

    /**
     * Also zeroes the duration, so time conversions return 0 until a new duration is set.
     */
    public void resetView(){
        amplitudePoints.clear();
        newRecordAmplitudePoints.clear();
        newRecordIndex = 0;
        contentAudioDuration = 0;
        invalidate();
    }

    @Override

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Resizing comes first so the time bar matches the current point count; a change triggers
        // another draw.
        updateSize();
        drawTimeLineBar();
        drawWaveform(canvas);
    }

    //Update scales values
    private void drawTimeLineBar(){
        if (timeLineBar == null || contentAudioDuration == 0){
            return;
        }
        // With a duration of 120 and 12 scales, each scale shows 10. A count of 0 is replaced by
        // 0.01 so the division stays finite.
        double scales = this.timeLineBar.getScalesQuantity();
        if (scales == 0){
            scales = 0.01;
        }
        this.timeLineBar.setTimeByScale(contentAudioDuration / scales);
    }

    private void drawWaveform(Canvas canvas){
        // Column i is drawn at i + width / 2, so drawing starts half a view before scrollX and
        // never below 0. For example, scrollX 800 and width 1000 give 300.
        int startX = (getScrollX() - getWidth() / 2) < 0 ? 0 : getScrollX() - getWidth() / 2;
        int endX = calculEndPrintedValue();
        if (startX >= endX){
            return;
        }
        for (int i = startX ; i < endX ; i++){
            //points of the new recording are drawn with the erase paint over the existing waveform
            if (newRecordAmplitudePoints.size() != 0 && i >= newRecordIndex && i < newRecordIndex + newRecordAmplitudePoints.size()){
                int newRecordPointIndex = (int)(i - newRecordIndex);
                canvas.drawLine(computeXaxis(i), computeYAxisHigh(newRecordAmplitudePoints.get(newRecordPointIndex)), computeXaxis(i), computeYAxisLess(newRecordAmplitudePoints.get(newRecordPointIndex)), paintEraseWaveform);
            } else {
                int pointIndex = getCurrentIndex(i);
                canvas.drawLine(computeXaxis(i), computeYAxisHigh(amplitudePoints.get(pointIndex)), computeXaxis(i), computeYAxisLess(amplitudePoints.get(pointIndex)), paintWaveform);
            }
        }
        // Zero-amplitude baseline across the whole content at the vertical centre of the drawing
        // area.
        canvas.drawLine(0, this.computeYAxisHigh(0), (int)this.getTotalWidth() + this.getWidth(), this.computeYAxisHigh(0), paintWaveform);
        drawAudioPointer(canvas);
    }

    private int calculEndPrintedValue(){
        // Exclusive loop bound: the smaller of scrollX + width and the total point count.
        return (getScrollX() + getWidth()) >= maxArraySize() - 1 ? maxArraySize() : getScrollX() + getWidth();
    }

    //traitement du changement d'index le cas ou index = position et evite la sortie des limites
    private int getCurrentIndex(int position){
        // In ADDING mode the pending points occupy their own columns, so later columns read old
        // points shifted back. Index 100, 30 pending points and position 140 read point 110.
        // REPLACING uses the position unchanged.
        if (newRecordType == NewRecordType.ADDING){
            //positions after the insertion point are shifted back by the size of the new recording
            if (position >= newRecordIndex && position - newRecordAmplitudePoints.size() < 0){
                // Clamps to the first point when the shift would give a negative index.
                return 0;
            } else if (position > newRecordIndex && position - newRecordAmplitudePoints.size() > amplitudePoints.size()) {
                // Clamps to the last point when the shift runs past the end.
                return amplitudePoints.size() - 1;
            } else if (position >= newRecordIndex){
                return position - newRecordAmplitudePoints.size();
            }
        }
        return position;
    }

    private void drawAudioPointer(Canvas canvas){
        // Pointer at scrollX + width / 2 sits on column scrollX, because columns carry the same
        // half-width offset.
        canvas.drawLine(getScrollX() + getWidth() / 2, 0, getScrollX() + getWidth() / 2, getHeight(), paintPointer);
    }

    private float computeYAxisHigh(float percent){
        // The line spans the centre of the drawing area ± half its height × percent. With view
        // height 300, drawing height 200 and percent 0.5, this end is 250.
        return getHeight() - ((getHeightDrawed() / 2) - (getHeightDrawed() / 2) * percent);
    }

    private float computeYAxisLess(float percent){
        // Same example: 300 - (100 + 50) = 150, so the line runs from 150 to 250 around the centre
        // 200.
        return getHeight() - ((getHeightDrawed() / 2) + (getHeightDrawed() / 2) * percent);
    }

    private float computeXaxis(int x){
        //offset by half the width so drawing starts from the center
        return x + this.getWidth() / 2;
    }

    public void appendNewAmplitudePoint(float percent){
        amplitudePoints.add(percent);
        invalidate();
    }

    public void appendNewAmplitudePointFromPercent(double percent){
        amplitudePoints.add((float)percent);
        invalidate();
    }

    /**
     * Appends all values, then redraws once.
     */
    public void appendNewAmplitudeArrayFromPercent(double[] percentArray){
        for(double percent : percentArray) {
            amplitudePoints.add((float)percent);
        }
        invalidate();
    }

    public void appendNewRecordAmplitudePoint(float percent){
        newRecordAmplitudePoints.add(percent);
        // Scrolls so the pointer sits on the newest pending point: index 100 and a fifth point
        // give scrollX 104.
        this.setPointerPositionAtPos((int)this.newRecordIndex + newRecordAmplitudePoints.size() - 1);
        invalidate();
    }

    private void updateSize(){
        if (this.timeLineBar == null){
            return;
        }
        int beforeX = this.timeLineBar.getLayoutParams().width;
        //update time line bar, this "if" for to draw the time line bar scales at the time value and place good, scale on time
        ViewGroup.LayoutParams layoutParams = this.timeLineBar.getLayoutParams();
        // Point count plus one view width, so the last point can scroll to the centre pointer.
        // Layout params are set only on change, which stops a layout request every frame.
        layoutParams.width = this.maxArraySize() + this.getWidth();
        if (beforeX != layoutParams.width){
            this.timeLineBar.setLayoutParams(layoutParams);
            invalidate();
        }
    }

    private int maxArraySize(){
        int pointCount = amplitudePoints.size();
        // REPLACING with 500 points, index 480 and 40 pending gives 520; ADDING with the same data
        // gives 540.
        if (pointCount < (int)newRecordIndex + newRecordAmplitudePoints.size() && newRecordType == NewRecordType.REPLACING) {
            return (int)newRecordIndex + newRecordAmplitudePoints.size();
        } else if (newRecordType == NewRecordType.ADDING){
            return pointCount + newRecordAmplitudePoints.size();
        }
        return pointCount;
    }

    public void mergeOldAndNewTab(){
        if (newRecordAmplitudePoints.size() == 0){
            return;
        }
        // An index at or past the end simply appends the pending points.
        if (this.newRecordIndex >= amplitudePoints.size()){
            amplitudePoints.addAll(newRecordAmplitudePoints);
        } else if (newRecordType == NewRecordType.ADDING) {
            amplitudePoints.addAll((int)this.newRecordIndex, newRecordAmplitudePoints);
        } else if (this.newRecordIndex + newRecordAmplitudePoints.size() > amplitudePoints.size() - 1){
            amplitudePoints.subList((int)newRecordIndex, amplitudePoints.size()).clear();
            amplitudePoints.addAll(newRecordAmplitudePoints);
        } else {
            // The replacement fits inside, so the points are overwritten in place and the size is
            // unchanged.
            for (int i = (int)newRecordIndex ; i < newRecordIndex + newRecordAmplitudePoints.size() ; i++){
                amplitudePoints.set(i,newRecordAmplitudePoints.get(i - (int)newRecordIndex));
            }
        }
        // Clears the pending list and index, but newRecordType is left as it was.
        newRecordAmplitudePoints.clear();
        newRecordIndex = 0;
        invalidate();
    }

    //getter and setter

    public int getHeightDrawed(){
        // Drawing area is the part of the view below the time bar's bottom edge.
        if (timeLineBar == null){
            return this.getHeight();
        }
        return this.getHeight() - timeLineBar.getBottom();
    }

    public void setTimeLineBar(TimeLineBar timeLineBar) {
        this.timeLineBar = timeLineBar;
        final WaveFormScrollView view = this;
        ViewTreeObserver vto = this.getViewTreeObserver();
        // The listener removes itself, so it runs only on the first layout after linking. It gives
        // the bar the view width and an inset of half that width, the same offset computeXaxis
        // applies to columns.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                view.timeLineBar.getLayoutParams().width = view.getWidth();
                view.timeLineBar.setWidthInset(view.getWidth()/2);
            }
        });
    }

    /**
     * Each colour or width setter rebuilds all three paints.
     */
    public void setWaveformColor(int waveformColor) {
        this.waveformColor = waveformColor;
        initPainters();
    }

    public void setWaveFormEraseColor(int waveFormEraseColor) {
        this.waveFormEraseColor = waveFormEraseColor;
        initPainters();
    }

    public void setWidthDraw(float widthDraw) {
        this.widthDraw = widthDraw;
        initPainters();
    }

    public void setNewRecordIndex(double newRecordIndex) {
        // No redraw is requested; the value takes effect on the next draw.
        this.newRecordIndex = newRecordIndex;
    }

    public void setContentAudioDuration(double contentAudioDuration) {
        this.contentAudioDuration = contentAudioDuration;
    }

    public void setPointerPositionAtTime(double time){
        // Total width 1000, duration 120 and time 30 give scrollX 250.
        this.setScrollX((int)(getTotalWidth() * (time / contentAudioDuration)));
    }

    public void setPointerPositionAtPos(int pos){
        this.setScrollX(pos);
    }

    public double getPointerPosition(){
        return (double)this.getScrollX();
    }

    public double getPointerTime(){
        // Equals duration × position / total width: position 250 gives 30.
        return this.getPointerPosition() > 0 ? contentAudioDuration / (getTotalWidth() / getPointerPosition()) : 0;
    }

    public double getTimefromPos(float pos){
        // pos is measured from the view's left edge, so half the width is removed first and the
        // result is clamped to [0, total width]. Width 1000 and pos 750 give 250, which gives 30.
        double position = pos - getWidth() / 2;
        if (position <= 0){
            return 0;
        }
        position = position > getTotalWidth() ? getTotalWidth() : position;
        return contentAudioDuration / (getTotalWidth() / position);
    }

    public void setNewRecordType(NewRecordType newRecordType) {
        this.newRecordType = newRecordType;
    }

    private double getTotalWidth() {
        // timeLineBar must be linked before any time conversion, or this dereferences null.
        return timeLineBar.getWidth() - this.getWidth();
    }

    public void setDelegate(WaveFormScrollViewInterface delegate) {
        this.delegate = delegate;
    }

    private double posToTime(int position){
        if (position <= 0){
            return 0;
        }
        return contentAudioDuration / (getTotalWidth() / (double)position);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only scrolls during a touch gesture are reported; pointer moves made in code while idle
        // are not.
        if (this.isScrolling){
            delegate.viewScrolledAt((int) posToTime(l));
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isScrollingEnabled){
            return true;
        }
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.isScrolling = true;
                this.isDragging = true;
                // Starts the poll; it reports once more when any fling has settled.
                this.post(scrollerTask);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.isDragging = false;
                // Reports the position at lift as well, so one gesture can notify the delegate
                // twice.
                delegate.viewScrolledAt((int) this.posToTime(getScrollX()));
                break;
        }
        // Passes the event on so the scroll view still scrolls and flings.
        return super.onTouchEvent(event);
    }
}
