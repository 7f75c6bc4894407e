// Stand-in for VectorChildFinder's drawable (com.devs.vectorchildfinder), which is not served here. It
// keeps the <path> elements of a vector drawable resource (name, fill and stroke, path data, the
// transforms of the groups around them) and draws them scaled to its bounds. Setting a path's
// fillColor redraws it.
package com.devs.vectorchildfinder;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Xml;

import androidx.core.graphics.PathParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Parses a vector drawable's vector, group and path tags into paths, each with the transform of
 * its groups, and draws each path scaled from the viewport to the bounds, fill first and then
 * stroke. Unlike the library's drawable, it reads no trim, line cap or line join attributes.
 */
public class VectorDrawableCompat extends Drawable {

    private final List<VFullPath> paths = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix drawMatrix = new Matrix();
    private final Path drawPath = new Path();
    private int intrinsicWidth = -1;
    private int intrinsicHeight = -1;
    private float viewportWidth;
    private float viewportHeight;
    private float vectorAlpha = 1f;
    private int alpha = 255;
    private ColorFilter colorFilter;

    private VectorDrawableCompat() {
    }

    static VectorDrawableCompat inflate(Context context, int resId) {
        VectorDrawableCompat drawable = new VectorDrawableCompat();
        try (XmlResourceParser parser = context.getResources().getXml(resId)) {
            AttributeSet attrs = Xml.asAttributeSet(parser);
            Deque<Matrix> groups = new ArrayDeque<>();
            groups.push(new Matrix());
            for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG) {
                    switch (parser.getName()) {
                        case "vector":
                            drawable.intrinsicWidth = (int) dimension(context, attrs, android.R.attr.width);
                            drawable.intrinsicHeight = (int) dimension(context, attrs, android.R.attr.height);
                            drawable.viewportWidth = number(context, attrs, android.R.attr.viewportWidth, drawable.intrinsicWidth);
                            drawable.viewportHeight = number(context, attrs, android.R.attr.viewportHeight, drawable.intrinsicHeight);
                            drawable.vectorAlpha = number(context, attrs, android.R.attr.alpha, 1f);
                            break;
                        case "group":
                            groups.push(groupMatrix(context, attrs, groups.peek()));
                            break;
                        case "path":
                            drawable.paths.add(drawable.new VFullPath(context, attrs, groups.peek()));
                            break;
                        default:
                            // Other tags are skipped, so a clip-path clips nothing here, while the
                            // library's drawable clips the paths that follow it in their group.
                            break;
                    }
                } else if (type == XmlPullParser.END_TAG && "group".equals(parser.getName())) {
                    groups.pop();
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalArgumentException("Cannot read vector drawable " + resId, e);
        }
        return drawable;
    }

    VFullPath findPath(String name) {
        for (VFullPath path : paths) {
            if (name.equals(path.name)) return path;
        }
        return null;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (bounds.isEmpty() || viewportWidth <= 0 || viewportHeight <= 0) return;
        float scaleX = bounds.width() / viewportWidth;
        float scaleY = bounds.height() / viewportHeight;
        paint.setColorFilter(colorFilter);
        for (VFullPath path : paths) {
            drawMatrix.set(path.groupMatrix);
            drawMatrix.postScale(scaleX, scaleY);
            drawMatrix.postTranslate(bounds.left, bounds.top);
            drawPath.set(path.path);
            drawPath.transform(drawMatrix);
            drawPath.setFillType(path.fillType);
            if (Color.alpha(path.fillColor) != 0) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(path.fillColor);
                paint.setAlpha(combinedAlpha(path.fillColor, path.fillAlpha));
                canvas.drawPath(drawPath, paint);
            }
            if (path.strokeWidth > 0 && Color.alpha(path.strokeColor) != 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(path.strokeWidth * Math.min(scaleX, scaleY));
                paint.setColor(path.strokeColor);
                paint.setAlpha(combinedAlpha(path.strokeColor, path.strokeAlpha));
                canvas.drawPath(drawPath, paint);
            }
        }
    }

    private int combinedAlpha(int color, float pathAlpha) {
        return Math.round(Color.alpha(color) * pathAlpha * vectorAlpha * alpha / 255f);
    }

    @Override
    public int getIntrinsicWidth() {
        return intrinsicWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return intrinsicHeight;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    private static Matrix groupMatrix(Context context, AttributeSet attrs, Matrix parent) {
        float pivotX = number(context, attrs, android.R.attr.pivotX, 0f);
        float pivotY = number(context, attrs, android.R.attr.pivotY, 0f);
        Matrix matrix = new Matrix();
        matrix.postTranslate(-pivotX, -pivotY);
        matrix.postScale(number(context, attrs, android.R.attr.scaleX, 1f), number(context, attrs, android.R.attr.scaleY, 1f));
        matrix.postRotate(number(context, attrs, android.R.attr.rotation, 0f));
        matrix.postTranslate(number(context, attrs, android.R.attr.translateX, 0f) + pivotX,
                number(context, attrs, android.R.attr.translateY, 0f) + pivotY);
        matrix.postConcat(parent);
        return matrix;
    }

    private static float number(Context context, AttributeSet attrs, int attr, float fallback) {
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
        try {
            return a.getFloat(0, fallback);
        } finally {
            a.recycle();
        }
    }

    private static float dimension(Context context, AttributeSet attrs, int attr) {
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
        try {
            return a.getDimension(0, 0f);
        } finally {
            a.recycle();
        }
    }

    private static int color(Context context, AttributeSet attrs, int attr) {
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
        try {
            return a.getColor(0, Color.TRANSPARENT);
        } catch (UnsupportedOperationException e) {
            // A gradient or other complex colour: this stand-in draws plain colours only.
            return Color.TRANSPARENT;
        } finally {
            a.recycle();
        }
    }

    private static String text(Context context, AttributeSet attrs, int attr) {
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
        try {
            return a.getString(0);
        } finally {
            a.recycle();
        }
    }

    private static int integer(Context context, AttributeSet attrs, int attr, int fallback) {
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
        try {
            return a.getInt(0, fallback);
        } finally {
            a.recycle();
        }
    }

    /** A named path of the vector. Setting its fill colour redraws the drawable. */
    public class VFullPath {
        private final String name;
        private final Path path;
        private final Matrix groupMatrix;
        private final Path.FillType fillType;
        private int fillColor;
        private final float fillAlpha;
        private final int strokeColor;
        private final float strokeWidth;
        private final float strokeAlpha;

        VFullPath(Context context, AttributeSet attrs, Matrix groupMatrix) {
            name = text(context, attrs, android.R.attr.name);
            String pathData = text(context, attrs, android.R.attr.pathData);
            path = pathData == null ? new Path() : PathParser.createPathFromPathData(pathData);
            this.groupMatrix = new Matrix(groupMatrix);
            fillType = integer(context, attrs, android.R.attr.fillType, 0) == 1 ? Path.FillType.EVEN_ODD : Path.FillType.WINDING;
            fillColor = color(context, attrs, android.R.attr.fillColor);
            fillAlpha = number(context, attrs, android.R.attr.fillAlpha, 1f);
            strokeColor = color(context, attrs, android.R.attr.strokeColor);
            strokeWidth = number(context, attrs, android.R.attr.strokeWidth, 0f);
            strokeAlpha = number(context, attrs, android.R.attr.strokeAlpha, 1f);
        }

        public int getFillColor() {
            return fillColor;
        }

        public void setFillColor(int fillColor) {
            this.fillColor = fillColor;
            invalidateSelf();
        }
    }
}
