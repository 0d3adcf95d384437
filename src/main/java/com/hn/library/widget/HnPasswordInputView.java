/*
 * Draws a row of bordered cells for PIN or password entry and fills one dot per typed character in
 * place of the characters themselves. The constructor reads colours, dot radius, divider width and
 * corner radii from XML attributes, builds the outline and dot paints, and takes the cell count
 * from a LengthFilter already installed, such as one set up by a maxLength attribute. onDraw then
 * uses those values to stroke a rounded outline, the inner dividers and the dots.
 */
package com.hn.library.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.hn.library.R;

public class HnPasswordInputView extends TextView {
    private Paint mPasswordPaint;
    private Paint mDividerPaint;
    private Path mPath;
    private float[] radiusArray = new float[]{10.0F, 10.0F, 10.0F, 10.0F, 10.0F, 10.0F, 10.0F, 10.0F, 10.0F};
    /**
     * Number of cells; stays 20 unless the constructor finds a LengthFilter.
     */
    private int mMax = 20;
    private float mDividerWidth;
    private int mPasswordTextColor;
    private int mDividerColor;
    private float mPasswordRadius;
    private float topLeftRadius;
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;

    public HnPasswordInputView(Context context) {
        this(context, null);
    }

    public HnPasswordInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HnPasswordInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mDividerWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0F,
                this.getContext().getResources().getDisplayMetrics());
        this.mPasswordTextColor = Color.BLACK;
        this.mDividerColor = Color.BLACK;
        this.mPasswordRadius = 20.0F;
        this.topLeftRadius = 10.0F;
        this.topRightRadius = 10.0F;
        this.bottomLeftRadius = 10.0F;
        this.bottomRightRadius = 10.0F;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HnPasswordInputView);
        this.mPasswordTextColor = a.getColor(R.styleable.HnPasswordInputView_password_text_color,
                this.mPasswordTextColor);
        this.mPasswordRadius = a.getDimension(R.styleable.HnPasswordInputView_password_radius, this.mPasswordRadius);
        this.mDividerColor = a.getColor(R.styleable.HnPasswordInputView_divider_color, this.mDividerColor);
        this.mDividerWidth = a.getDimension(R.styleable.HnPasswordInputView_divider_width, this.mDividerWidth);
        // The shared corners attribute sets all four radii first, so any per-corner attribute read
        // below overrides only its own corner.
        this.topLeftRadius = this.bottomLeftRadius = this.topRightRadius = this.bottomRightRadius = a.getDimension(R.styleable.HnPasswordInputView_corners, this.topLeftRadius);
        this.topLeftRadius = a.getDimension(R.styleable.HnPasswordInputView_top_left_corners, this.topLeftRadius);
        this.topRightRadius = a.getDimension(R.styleable.HnPasswordInputView_top_right_corners, this.topRightRadius);
        this.bottomLeftRadius = a.getDimension(R.styleable.HnPasswordInputView_bottom_left_corners, this.bottomLeftRadius);
        this.bottomRightRadius = a.getDimension(R.styleable.HnPasswordInputView_bottom_right_corners, this.bottomRightRadius);
        // Pairs of x and y radii in the order Path.addRoundRect expects: top-left, top-right,
        // bottom-right, bottom-left.
        this.radiusArray = new float[]{this.topLeftRadius, this.topLeftRadius, this.topRightRadius, this.topRightRadius,
                this.bottomRightRadius, this.bottomRightRadius, this.bottomLeftRadius, this.bottomLeftRadius};
        a.recycle();
        this.mPasswordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.mPasswordPaint.setColor(this.mPasswordTextColor);
        this.mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.mDividerPaint.setColor(this.mDividerColor);
        this.mDividerPaint.setStrokeWidth(this.mDividerWidth);
        this.mDividerPaint.setStyle(Paint.Style.STROKE);
        // Filters are read once, after the superclass has applied the XML attributes, so filters
        // set later through setFilters do not change the cell count; if several LengthFilters
        // exist, the last one wins.
        InputFilter[] filters = this.getFilters();
        int filterCount = filters.length;

        // The length filter decides how many cells are drawn
        for (int index = 0; index < filterCount; ++index) {
            InputFilter filter = filters[index];
            if (filter instanceof InputFilter.LengthFilter) {
                this.mMax = ((InputFilter.LengthFilter) filter).getMax();
            }
        }

    }

    /**
     * super.onDraw is never called, so the text itself is not painted; only the outline, dividers
     * and dots appear.
     */
    protected void onDraw(Canvas canvas) {
        int width = this.getWidth();
        int height = this.getHeight();
        // The outline path is built on the first draw from the size at that moment and reused on
        // every later draw.
        if (this.mPath == null) {
            this.mPath = new Path();
            // The rectangle is inset by half the stroke width so the stroked border stays fully
            // inside the view instead of being clipped at the edges.
            float inset = this.mDividerWidth / 2.0F;
            this.mPath.addRoundRect(new RectF(inset, inset, width - inset, height - inset), this.radiusArray, Path.Direction.CW);
        }


        canvas.drawPath(this.mPath, this.mDividerPaint);
        // Integer division: width 605 with 6 cells gives cellWidth 100, dividers at x = 100 to
        // 500, and 5 spare pixels in the last cell.
        int cellWidth = width / this.mMax;

        int lineCount;
        for (lineCount = 1; lineCount < this.mMax; ++lineCount) {
            float x = cellWidth * lineCount;
            canvas.drawLine(x, 0.0F, x, height, this.mDividerPaint);
        }

        // lineCount is reused as the dot's x position, starting at the centre of the first cell
        // (50 for cellWidth 100) and stepping one cell per character.
        lineCount = cellWidth / 2;
        for (int i = 0; i < this.getText().length(); ++i) {
            canvas.drawCircle(lineCount, height / 2, this.mPasswordRadius, this.mPasswordPaint);
            lineCount += cellWidth;
        }

    }
}
