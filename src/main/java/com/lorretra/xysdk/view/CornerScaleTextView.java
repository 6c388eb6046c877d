/*
 * Draws text on top of a filled background with rounded corners and one slanted edge, in a color
 * read from XML or set through setBg. The attributes and geometry are the same as in
 * CornerScaleRelativeLayout, except that there is no mirroring and the attribute indices come from
 * the generated R.styleable fields. The corner boxes are computed in onLayout and read in onDraw,
 * so they stay null until the first layout.
 */
package com.lorretra.xysdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lorretra.xysdk.R;

public class CornerScaleTextView extends TextView {
    private boolean excludeTopLeftRadius = false;
    private boolean excludeTopRightRadius = false;

    private boolean excludeBottomLeftRadius = false;
    private boolean excludeBottomRightRadius = false;

    Paint paint = new Paint();
    int bgColor;
    float radius = 2.5f;
    float arc = 7f;

    RectF topLeftArc;
    RectF bottomLeftArc;
    RectF topRightArc;
    RectF bottomRightArc;

    boolean angleOnLeft = false;

    public CornerScaleTextView(Context context) {
        // No attributes are read here, so bgColor stays 0 (transparent) and arc, radius and the
        // flags keep their field defaults. No setWillNotDraw call is needed, because a TextView
        // draws by default.
        super(context);
    }

    public CornerScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context,attrs);
    }

    public CornerScaleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context,attrs);
    }

    /**
     * Returns a new path built only from its arguments. For w=80, h=30, radius=2.5 and arc=7 the
     * bottom-right box is (68,25,73,30), so the right edge runs from x=80 at the top to x=73 lower
     * down, and the bottom edge ends at x=70.5.
     */
    public static Path getCutPath(int w,int h,float radius, float arc){
        RectF topLeftArc= new RectF(0,0,radius*2,radius*2);
        RectF bottomLeftArc= new RectF(0,h-radius*2,radius*2,h);
        RectF topRightArc= new RectF(w-radius*2,0,w,radius*2);
        RectF bottomRightArc= new RectF(w-radius*2-arc,h-radius*2,w-arc,h);
        Path path =new Path();
        path.arcTo(topLeftArc, 180, 90,false);
        path.arcTo(topRightArc, 270, 90,false);
        path.arcTo(bottomRightArc, 360, 90,false);
        path.arcTo(bottomLeftArc, 90, 90,false);
        return path;
    }

    private void initAttrs(Context context, AttributeSet attrs){
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CornerScaleTextView);
        // The default is the xy_common_orange color resource.
        bgColor = a.getColor(R.styleable.CornerScaleTextView_bg_color,getContext().getResources().getColor(R.color.xy_common_orange));
        // arc keeps its field default of 7 when the attribute is absent.
        arc = a.getFloat(R.styleable.CornerScaleTextView_arc,arc);
        radius = a.getFloat(R.styleable.CornerScaleTextView_radius,2.5f);

        angleOnLeft = a.getBoolean(R.styleable.CornerScaleTextView_angle_on_left,false);

        excludeTopLeftRadius = a.getBoolean(R.styleable.CornerScaleTextView_excludeTopLeftRadius,false);
        excludeTopRightRadius = a.getBoolean(R.styleable.CornerScaleTextView_excludeTopRightRadius,false);
        excludeBottomLeftRadius = a.getBoolean(R.styleable.CornerScaleTextView_excludeBottomLeftRadius,false);
        excludeBottomRightRadius = a.getBoolean(R.styleable.CornerScaleTextView_excludeBottomRightRadius,false);
        // The TypedArray has to be recycled once all values are read.
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path =new Path();

        paint.setAntiAlias(true);
        paint.setColor(bgColor);
        path.arcTo(topLeftArc, 180, 90,false);
        path.arcTo(topRightArc, 270, 90,false);
        path.arcTo(bottomRightArc, 360, 90,false);
        path.arcTo(bottomLeftArc, 90, 90,false);
        // The shape is filled before super.onDraw so that the text is painted over it. Reversing
        // the order would cover the text with the fill.
        canvas.drawPath(path, paint);
        super.onDraw(canvas);

    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The boxes are rebuilt on every layout because each corner position comes from getWidth
        // and getHeight.
        super.onLayout(changed, l, t, r, b);
        if (angleOnLeft){
            // If excludeTopLeftRadius is set, this box shrinks to the point (arc,0), which gives a
            // sharp top-left corner at x=arc from which the left edge slants down to x=0.
            topLeftArc = new RectF(0+ (arc), 0,arc+ (excludeTopLeftRadius?0:radius*2),((excludeTopLeftRadius?0:radius*2)));
            bottomLeftArc= new RectF(0,getHeight()-(excludeBottomLeftRadius?0:radius*2),((excludeBottomLeftRadius?0:radius*2)),getHeight());
            topRightArc= new RectF(getWidth()-(excludeTopRightRadius?0:radius*2),0,getWidth(),((excludeTopRightRadius?0:radius*2)));
            bottomRightArc= new RectF(getWidth()-(excludeBottomRightRadius?0:radius*2),getHeight()-(excludeBottomRightRadius?0:radius*2),
                    getWidth(),getHeight());
        }else {
            topLeftArc = new RectF(0, 0,((excludeTopLeftRadius?0:radius*2)),((excludeTopLeftRadius?0:radius*2)));
            bottomLeftArc= new RectF(0,getHeight()-(excludeBottomLeftRadius?0:radius*2),((excludeBottomLeftRadius?0:radius*2)),getHeight());
            topRightArc= new RectF(getWidth()-(excludeTopRightRadius?0:radius*2),0,getWidth(),((excludeTopRightRadius?0:radius*2)));
            // With radius=2.5 and arc=7 on an 80-pixel-wide view this box is (68,h-5,73,h), which
            // pulls the bottom-right corner 7 pixels in from the right edge.
            bottomRightArc= new RectF(getWidth()-(excludeBottomRightRadius?0:radius*2)-arc,getHeight()-(excludeBottomRightRadius?0:radius*2),
                    getWidth()-arc,getHeight());
        }
    }
    /**
     * Only a repaint is needed because the geometry does not change.
     */
    public void setBg(int color){
        bgColor = color;
        invalidate();
    }

    /**
     * 设置是否排除具体圆角
     */
    public void setExcludeRadius(boolean topLeftRadius,boolean topRightRadius,boolean bottomLeftRadius,boolean bottomRightRadius){
        this.excludeTopLeftRadius = topLeftRadius;
        this.excludeTopRightRadius = topRightRadius;
        this.excludeBottomLeftRadius = bottomLeftRadius;
        this.excludeBottomRightRadius = bottomRightRadius;
        // The corner rectangles are rebuilt in onLayout.
        requestLayout();
        invalidate();
    }
}
