/*
 * An RGB color picker drawn on a View: a rounded preview swatch sits above three gradient bars for
 * red, green and blue, each with an indicator drawable under the current channel value. Sizes
 * start in dp and are converted to pixels once in the constructor, which also fixes the touch rows
 * that line up with the bars drawn in onDraw. A touch on a row sets that channel from the touch's
 * x position. A drag stays on the channel chosen until the finger lifts. setRgb and setColor keep
 * color and the three channel fields in step, and both redraw.
 */
package com.evtatro.extension;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evtatro.anipet.freshwater.R;

public class ColorSelectionView extends View implements View.OnTouchListener {

    private final int channelNone = 0;
    private final int channelRed = 1;
    private final int channelGreen = 2;
    private final int channelBlue = 3;

    private int selectedChannel = channelNone;
    
    private float density = 1.0f;
    private int paddingLeft = 11;
    private int paddingTop = 6;
    private int paddingRight = 11;
    private int paddingBottom = 11;

    private int gradientWidth = 256;
    private int gradientHeight = 15;
    private int rowHeight = 35;

    private int previewWidth = 24;
    private int previewHeight = 24;
    private int previewGap = 15;
    
    private int red = 128;
    private int green = 128;
    private int blue = 128;
    private int color = 0xFF808080;
    
    private boolean sizeChanged = true;
    
    private Paint paint;
    private Drawable indicator;
    private RectShape gradientShape;

    private Rect redRow;
    private Rect greenRow;
    private Rect blueRow;

    private final RectF previewRect;

    public ColorSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        density = context.getResources().getDisplayMetrics().density;
        // Converts dp to pixels rounded to nearest, e.g. at density 1.5 the left padding becomes
        // (int)(11 * 1.5 + 0.5) = 17.
        paddingLeft = (int)(paddingLeft * density + 0.5f);
        paddingTop = (int)(paddingTop * density + 0.5f);
        paddingRight = (int)(paddingRight * density + 0.5f);
        paddingBottom = (int)(paddingBottom * density + 0.5f);

        gradientWidth = (int)(gradientWidth * density + 0.5f);
        gradientHeight = (int)(gradientHeight * density + 0.5f);
        rowHeight = (int)(rowHeight * density + 0.5f);

        previewWidth = (int)(previewWidth * density + 0.5f);
        previewHeight = (int)(previewHeight * density + 0.5f);
        previewGap = (int)(previewGap * density + 0.5f);

        paint = new Paint();
        paint.setDither(true);

        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        setOnTouchListener(this);

        indicator = context.getResources().getDrawable(R.drawable.indicator);

        int w = indicator.getIntrinsicWidth();
        int h = indicator.getIntrinsicHeight();
        // Bounds are centred on x = 0 so that translating to a value's x puts the indicator's
        // middle under that value; its top sits at the origin, which onDraw moves to the bar's
        // bottom edge.
        indicator.setBounds(-w / 2, 0, w / 2, h);

        gradientShape = new RectShape();
        gradientShape.resize(gradientWidth, gradientHeight);

        // Hit rows span the full width including padding, so touches just past either end of a bar
        // still count, and valueAt clamps them to 0 or 255.
        redRow = new Rect(0, 0, gradientWidth + paddingLeft + paddingRight, rowHeight);
        // Places the row so its vertical centre is the bottom edge of the red bar; at density 1
        // that is 6 + 24 + 15 + 15 - 17 = 43, so the row covers y 43 to 78.
        int offset = getPaddingTop() + previewHeight + previewGap + gradientHeight - rowHeight / 2;
        redRow.offset(0, offset);

        greenRow = new Rect(0, 0, gradientWidth + paddingLeft + paddingRight, rowHeight);
        // Each row moves down by rowHeight, the same step onDraw uses between bars, so rows stay
        // aligned with what is drawn.
        offset += rowHeight;
        greenRow.offset(0, offset);

        blueRow = new Rect(0, 0, gradientWidth + paddingLeft + paddingRight, rowHeight);
        offset += rowHeight;
        blueRow.offset(0, offset);

        previewRect = new RectF(0.0f, 0.0f, previewWidth, previewHeight);
    }

    private Shader createGradient(int start, int end) {
        int[] colors = new int[2];
        colors[0] = start;
        colors[1] = end;

        // The gradient runs from the start color at the bar's top left to the end color at its
        // bottom right, mirroring past either end.
        return new LinearGradient(0.0f, 0.0f, gradientWidth, gradientHeight, colors, null, Shader.TileMode.MIRROR);
    }

    private void setRgb(int r, int g, int b) {
        red = r;
        green = g;
        blue = b;

        color = argb(red, green, blue);
        invalidate();
    }

    private int valueAt(int x) {
        // Maps a touch x to a channel value across the bar width. At density 1, x = 139 gives (139
        // - 0 - 11) * 255 / 256 = 127 with integer division; touches left of the bar go negative
        // and clamp to 0.
        int value = (x - redRow.left - paddingLeft) * 255 / gradientWidth;
        return Math.max(0, Math.min(value, 255));
    }

    private static int argb(int r, int g, int b) {
        // Always fully opaque. Each input must be 0 to 255, or its extra bits spill into the next
        // channel.
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }
    
    public final int getColor() {
    	return color;
    }
    
    public final void setColor(int c) {
    	this.color = c;
    	// The alpha of c stays in color as given, while the channel fields drop it; the next
    	// setRgb makes the color opaque again.
    	this.red = (this.color & 0x00FF0000) >> 16;
    	this.green = (this.color & 0x0000FF00) >> 8;
    	this.blue = (this.color & 0x000000FF);
    	invalidate();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (sizeChanged) {
            sizeChanged = false;
        }

        Paint p = paint;

        canvas.save();
        // Centres the preview horizontally over the bars, inside the top padding.
        canvas.translate(getPaddingLeft() + (gradientWidth - previewWidth) / 2, getPaddingTop());

        //////////////////////////////
        // COLOR
        //////////////////////////////
        p.setShader(createGradient(color, color));
        // Equal start and end colors make the gradient a solid fill of the current color.
        canvas.drawRoundRect(previewRect, 2.0f, 2.0f, p);

        // Returns to the bars' left edge and moves below the preview and its gap, the same y the
        // red hit row was computed from.
        canvas.translate(-(gradientWidth - previewWidth) / 2, previewHeight + previewGap);

        //////////////////////////////
        // RED
        //////////////////////////////

        p.setShader(createGradient(argb(0, green, blue), argb(255, green, blue)));
        // Shows every red value with green and blue held at their current values, so the bar
        // previews what dragging would give.
        gradientShape.draw(canvas, p);

        // save and restore keep the indicator's offset from carrying into the next bar's position.
        canvas.save();
        // The indicator's x is the value taken as dp; at density 2, red 128 lands at 256 px, the
        // middle of a 512 px bar.
        canvas.translate((int)(red * density + 0.5f), gradientHeight);
        indicator.draw(canvas);
        canvas.restore();

        // Steps down one row height to the next bar.
        canvas.translate(0, rowHeight);

        //////////////////////////////
        // GREEN
        //////////////////////////////

        p.setShader(createGradient(argb(red, 0, blue), argb(red, 255, blue)));
        gradientShape.draw(canvas, p);

        canvas.save();
        canvas.translate((int)(green * density + 0.5f), gradientHeight);
        indicator.draw(canvas);
        canvas.restore();

        canvas.translate(0, rowHeight);

        //////////////////////////////
        // BLUE
        //////////////////////////////

        p.setShader(createGradient(argb(red, green, 0), argb(red, green, 255)));
        gradientShape.draw(canvas, p);

        canvas.save();
        canvas.translate((int)(blue * density + 0.5f), gradientHeight);
        indicator.draw(canvas);
        canvas.restore();

        // Undoes the translations made since the first save, leaving the canvas as it was passed
        // in.
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int height;

        int mode = MeasureSpec.getMode(widthMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        // EXACTLY uses the size given; AT_MOST takes the smaller of that limit and the natural
        // width; UNSPECIFIED takes the natural width.
        if (mode != MeasureSpec.EXACTLY) {
            int desiredWidth = gradientWidth + getPaddingLeft() + getPaddingRight();
            if (mode == MeasureSpec.AT_MOST) {
                width = Math.min(desiredWidth, width);
            } else {
                width = desiredWidth;
            }
        }

        mode = MeasureSpec.getMode(heightMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        if (mode != MeasureSpec.EXACTLY) {
            // Natural height at density 1 is 24 + 15 + 3 * 35 + 6 + 11 = 161 px.
            int desiredHeight = previewHeight + previewGap + rowHeight * 3 + getPaddingTop() + getPaddingBottom();
            if (mode == MeasureSpec.AT_MOST) {
                height = Math.min(desiredHeight, height);
            } else {
                height = desiredHeight;
            }
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        sizeChanged = true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        int action = event.getAction();
        // The action isn't masked, so events for a second pointer match none of these cases.
        switch (action) {
	        case MotionEvent.ACTION_DOWN:
	            // A press outside every row leaves no channel chosen, but a later move into a row
	            // can still choose one.
	            selectedChannel = channelNone;
	            
	            if (redRow.contains((int)x, (int)y)) {
	                selectedChannel = channelRed;
	                setRgb(valueAt((int)x), green, blue);
	                
	            } else if (greenRow.contains((int)x, (int)y)) {
	                selectedChannel = channelGreen;
	                
	                setRgb(red, valueAt((int)x), blue);
	                
	            } else if (blueRow.contains((int)x, (int)y)) {
	                selectedChannel = channelBlue;
	                
	                setRgb(red, green, valueAt((int)x));
	            }
	            // Returning true on the press keeps the rest of the gesture coming to this
	            // listener.
	            return true;
	
	        case MotionEvent.ACTION_MOVE:
	
	            // Once a channel is chosen, moves keep setting it even when the finger drifts
	            // outside that row.
	            if (selectedChannel == channelNone) {
	                if (redRow.contains((int)x, (int)y)) {
	                    selectedChannel = channelRed;
	                    
	                } else if (greenRow.contains((int)x, (int)y)) {
	                    selectedChannel = channelGreen;
	                    
	                } else if (blueRow.contains((int)x, (int)y)) {
	                    selectedChannel = channelBlue;
	                }
	            }
	
	            switch (selectedChannel) {
		                case channelNone:
	                    break;
	
		                case channelRed:
	                    setRgb(valueAt((int)x), green, blue);
	                    break;
	
		                case channelGreen:
	                    setRgb(red, valueAt((int)x), blue);
	                    break;
	
		                case channelBlue:
	                    setRgb(red, green, valueAt((int)x));
	                    break;
	            }
	
	            break;
	
	        case MotionEvent.ACTION_UP:
	            // Releasing ends the drag, so the next gesture must choose its channel again.
	            selectedChannel = channelNone;
	            break;
        }

        // Move and release return false, so the view's own touch handling also sees them.
        return false;
    }    
}
