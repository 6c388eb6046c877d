/*
 * Fills a rounded background shape with one slanted edge behind a RelativeLayout's children, in a
 * configurable color, and can mirror it left to right. initAttrs reads the color, corner radius,
 * slant offset, corner-exclusion flags and mirror flag from XML attributes. onLayout turns these
 * and the current size into four corner boxes, and onDraw joins quarter arcs on those boxes into
 * one filled path. The boxes are shared between onLayout and onDraw, so a layout must run before
 * the first draw, and setters that change geometry request a new layout. getCutPath builds the
 * same kind of outline for any size without an instance.
 */
package com.lorretra.xysdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.lorretra.xysdk.tools.ResourceUtil;

public class CornerScaleRelativeLayout extends RelativeLayout {
    private boolean excludeTopLeftRadius = false;
    private boolean excludeTopRightRadius = false;

    private boolean excludeBottomLeftRadius = false;
    private boolean excludeBottomRightRadius = false;

    Paint paint = new Paint();
    int bgColor;
    /**
     * Radius and slant offset are used directly as canvas coordinates in pixels and are not scaled
     * by density.
     */
    float radius = 2.5f;
    float arc = 7f;

    /**
     * Bounding boxes of the four corner arcs; they stay null until the first onLayout and are
     * rebuilt on every layout because they depend on width and height.
     */
    RectF topLeftArc;
    RectF bottomLeftArc;
    RectF topRightArc;
    RectF bottomRightArc;

    boolean reverseView = false;

    /**
     * When true, the top-left box is moved right by arc so the left edge slants; otherwise the
     * bottom-right box is moved left by arc so the right edge slants.
     */
    boolean angleOnLeft = false;

    public CornerScaleRelativeLayout(Context context) {
        super(context);
        // A ViewGroup skips onDraw by default, so without this call the shape is never painted.
        // This constructor reads no attributes, so bgColor stays 0 (transparent) until setBg is
        // called.
        setWillNotDraw(false);
    }

    public CornerScaleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context,attrs);
        setWillNotDraw(false);
    }

    public CornerScaleRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context,attrs);
        setWillNotDraw(false);
    }

    /**
     * Always rounds all four corners and slants the right edge. For w=100, h=40, radius=2.5 and
     * arc=7 the top-right box is (95,0,100,5) and the bottom-right box is (88,35,93,40), so the
     * right side runs from x=100 near the top to x=93 near the bottom.
     */
    public static Path getCutPath(int w,int h,float radius, float arc){
        RectF topLeftArc= new RectF(0,0,radius*2,radius*2);
        RectF bottomLeftArc= new RectF(0,h-radius*2,radius*2,h);
        RectF topRightArc= new RectF(w-radius*2,0,w,radius*2);
        RectF bottomRightArc= new RectF(w-radius*2-arc,h-radius*2,w-arc,h);
        Path path =new Path();
        // With forceMoveTo false, each arc is joined to the previous end point by a straight line.
        // The arcs go clockwise from the top-left to the bottom-left, and filling closes the last
        // gap back to the start.
        path.arcTo(topLeftArc, 180, 90,false);
        path.arcTo(topRightArc, 270, 90,false);
        path.arcTo(bottomRightArc, 360, 90,false);
        path.arcTo(bottomLeftArc, 90, 90,false);
        return path;
    }

    private void initAttrs(Context context, AttributeSet attrs){
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                ResourceUtil.getStyleableArray(context,"CornerScaleTextView"));
        // The attribute names are the CornerScaleTextView ones, so both views accept the same XML
        // attributes. The color falls back to the xy_common_orange resource.
        bgColor = typedArray.getColor(ResourceUtil.getStyleable(context,"CornerScaleTextView_bg_color"),getContext().getResources().getColor(ResourceUtil.getColorId(getContext(),"xy_common_orange")));
        // arc falls back to its field value of 7, and radius falls back to a literal 2.5.
        arc = typedArray.getFloat(ResourceUtil.getStyleable(context,"CornerScaleTextView_arc"),arc);
        radius = typedArray.getFloat(ResourceUtil.getStyleable(context,"CornerScaleTextView_radius"),2.5f);

        angleOnLeft = typedArray.getBoolean(ResourceUtil.getStyleable(context,"CornerScaleTextView_angle_on_left"),false);

        excludeTopLeftRadius = typedArray.getBoolean(ResourceUtil.getStyleable(context,"CornerScaleTextView_excludeTopLeftRadius"),false);
        excludeTopRightRadius = typedArray.getBoolean(ResourceUtil.getStyleable(context,"CornerScaleTextView_excludeTopRightRadius"),false);
        excludeBottomLeftRadius = typedArray.getBoolean(ResourceUtil.getStyleable(context,"CornerScaleTextView_excludeBottomLeftRadius"),false);
        excludeBottomRightRadius = typedArray.getBoolean(ResourceUtil.getStyleable(context,"CornerScaleTextView_excludeBottomRightRadius"),false);

        reverseView = typedArray.getBoolean(ResourceUtil.getStyleable(context,"CornerScaleTextView_reverseView"),false);
        // The TypedArray has to be recycled once all values are read.
        typedArray.recycle();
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

        // Mirroring draws the shape into a view-sized ARGB bitmap and copies it through a
        // horizontal flip matrix, which moves the slant to the opposite edge. A zero width or
        // height makes createBitmap throw.
        if (reverseView){
            Bitmap aBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas aCanvas = new Canvas(aBitmap);
            aCanvas.drawPath(path, paint);
            aCanvas.scale(-1, 1, aBitmap.getWidth()/2, aBitmap.getHeight()/2);

            Matrix mirrorMatrix = new Matrix();
            mirrorMatrix.postScale(-1, 1);
            Bitmap mirrorBitmap = Bitmap.createBitmap(aBitmap, 0, 0, aBitmap.getWidth(), aBitmap.getHeight(), mirrorMatrix, true);

            canvas.drawBitmap(mirrorBitmap, 0, 0, paint);
        }else {
            canvas.drawPath(path, paint);
        }

    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (angleOnLeft){
            // An excluded corner gets a zero-size box, so its arc collapses to a point and the
            // corner stays square. With arc=7 and radius=2.5 this box is (7,0,12,5), and the left
            // edge slants from x=7 near the top down to x=0 at the bottom-left arc.
            topLeftArc = new RectF(0+ (arc), 0,arc+ (excludeTopLeftRadius?0:radius*2),((excludeTopLeftRadius?0:radius*2)));
            bottomLeftArc= new RectF(0,getHeight()-(excludeBottomLeftRadius?0:radius*2),((excludeBottomLeftRadius?0:radius*2)),getHeight());
            topRightArc= new RectF(getWidth()-(excludeTopRightRadius?0:radius*2),0,getWidth(),((excludeTopRightRadius?0:radius*2)));
            bottomRightArc= new RectF(getWidth()-(excludeBottomRightRadius?0:radius*2),getHeight()-(excludeBottomRightRadius?0:radius*2),
                    getWidth(),getHeight());
        }else {
            topLeftArc = new RectF(0, 0,((excludeTopLeftRadius?0:radius*2)),((excludeTopLeftRadius?0:radius*2)));
            bottomLeftArc= new RectF(0,getHeight()-(excludeBottomLeftRadius?0:radius*2),((excludeBottomLeftRadius?0:radius*2)),getHeight());
            topRightArc= new RectF(getWidth()-(excludeTopRightRadius?0:radius*2),0,getWidth(),((excludeTopRightRadius?0:radius*2)));
            // The bottom-right box is shifted left by arc, as in getCutPath.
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

    /**
     * 设置是否镜像
     */
    public void setReverseView(boolean mirror){
        // Mirroring is applied only in onDraw, so no layout is requested.
        this.reverseView = mirror;
        invalidate();
    }
}
