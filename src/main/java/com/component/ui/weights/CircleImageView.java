/*
 * Draws the image clipped to a circle or a rounded rectangle, filled through a BitmapShader and
 * optionally outlined by a stroked border. The constructor reads the border, inset, shape and
 * corner attributes and then calls markReady. Any updateShader request that arrives before
 * markReady is only recorded in pendingSetup. Every image setter, a border width change and a size
 * change turn the drawable into a bitmap where needed and rebuild the shader, the rectangles, the
 * radii and the shader matrix. onDraw only paints from that cached state.
 */
package com.component.ui.weights;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.zenmerex.PhotoX.R;

public class CircleImageView extends AppCompatImageView {

    /**
     * Only center crop is supported: getScaleType always reports it, and setScaleType rejects any
     * other value.
     */
    private static final ScaleType DEFAULT_SCALE_TYPE = ScaleType.CENTER_CROP;
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    /**
     * Area inside the border, which is the view bounds shrunk by borderWidth on every side; the
     * image is scaled to fill it, and in circle mode it also gives circleRadius.
     */
    private final RectF contentRect = new RectF();
    /**
     * Full view bounds, used for the border ring radius and for the rounded-rectangle border
     * outline.
     */
    private final RectF drawableRect = new RectF();   //画圆角长方形标准矩阵
    private final Matrix shaderMatrix = new Matrix(); //渲染着色器矩阵
    private final Paint bitmapPaint = new Paint();
    private final Paint borderPaint = new Paint();
    private int borderColor = Color.WHITE;  //边线颜色
    private int borderWidth = 0;    //边线宽度
    /**
     * Subtracted only from the image's circle radius and corner radius at draw time; the border
     * geometry does not use it.
     */
    private int borderInset;        //内缩距离
    /**
     * 0 draws a circle; any other value draws rounded rectangles.
     */
    private int shapeType;      //形状类型
    private int cornerRadius;   //圆角半径
    /**
     * Values 1 to 4 square off one corner each (top-left, bottom-left, top-right, bottom-right) by
     * painting a cornerRadius-sized square over it; any other value keeps all four corners
     * rounded.
     */
    private int cornerPosition; //圆角位置
    private Bitmap bitmap;
    private BitmapShader shader;
    private int bitmapWidth;    //bitmap宽
    private int bitmapHeight;

    private float borderRadius; //边线半径
    private float circleRadius; //圆形半径

    /**
     * ready stays false until the constructor reaches markReady; pendingSetup records that
     * updateShader was asked for before then.
     */
    private boolean ready;      //是否准备完成
    private boolean pendingSetup; //准备完成后需重新设置

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray attributesArray = context.obtainStyledAttributes(attrs,
                R.styleable.MyCircleImageView, defStyleAttr, 0);

        borderWidth = attributesArray.getDimensionPixelSize(1, 0);
        borderInset = attributesArray.getDimensionPixelSize(3, 0);
        borderColor = attributesArray.getColor(0, Color.WHITE);
        shapeType = attributesArray.getInt(4, 0);
        cornerPosition = attributesArray.getInt(5, 0);
        // The default corner radius is 6 dp converted to pixels, for example 18 px at a density of
        // 3.0.
        cornerRadius = attributesArray.getDimensionPixelSize(
                2, (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics()));

        attributesArray.recycle();

        // This runs last so that a deferred updateShader uses the attribute values that were just
        // read.
        markReady();
    }

    private void markReady() {
        // Goes to super directly because the override below only validates the value and never
        // forwards it.
        super.setScaleType(DEFAULT_SCALE_TYPE);
        ready = true;
        if (pendingSetup) {
            updateShader();
            pendingSetup = false;
        }
    }

    @Override
    public ScaleType getScaleType() {
        return DEFAULT_SCALE_TYPE;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Passing CENTER_CROP is accepted silently and changes nothing, because it is already
        // applied in markReady.
        if (scaleType != DEFAULT_SCALE_TYPE) {
            throw new IllegalArgumentException(
                    String.format("ScaleType %s not supported.", scaleType));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null) {
            return;
        }
        // Example for a 100x100 view with border 4: contentRect spans 4..96, so circleRadius is
        // 46; borderRadius is (100-4)/2 = 48, and a stroke 4 wide centred on 48 covers 46..50,
        // meeting the image edge.
        if (shapeType == 0) {
            canvas.drawCircle(getWidth() / 2, getHeight() / 2,
                    circleRadius - borderInset, bitmapPaint);
            if (borderWidth != 0) {
                canvas.drawCircle(getWidth() / 2, getHeight() / 2,
                        borderRadius, borderPaint);
            }
        } else {
            // The border is drawn first so that the image is painted on top of it.
            if (borderWidth != 0) {
                canvas.drawRoundRect(drawableRect, cornerRadius, cornerRadius, borderPaint);
                if (cornerPosition == 1) {
                    canvas.drawRect(0, 0, cornerRadius, cornerRadius, borderPaint);
                }
                if (cornerPosition == 2) {
                    canvas.drawRect(0, drawableRect.bottom - cornerRadius, cornerRadius, drawableRect.bottom, borderPaint);
                }
                if (cornerPosition == 3) {
                    canvas.drawRect(drawableRect.right - cornerRadius, 0, drawableRect.right, cornerRadius, borderPaint);
                }
                if (cornerPosition == 4) {
                    canvas.drawRect(drawableRect.right - cornerRadius, drawableRect.bottom - cornerRadius,
                            drawableRect.right, drawableRect.bottom, borderPaint);
                }
            }
            canvas.drawRoundRect(contentRect, cornerRadius - borderInset, cornerRadius - borderInset, bitmapPaint);
            // Each square fills one corner with the shader so that this corner looks sharp instead
            // of rounded.
            if (cornerPosition == 1) {
                canvas.drawRect(0, 0, cornerRadius, cornerRadius, bitmapPaint);
            }
            if (cornerPosition == 2) {
                canvas.drawRect(0, contentRect.bottom - cornerRadius, cornerRadius, contentRect.bottom, bitmapPaint);
            }
            if (cornerPosition == 3) {
                canvas.drawRect(contentRect.right - cornerRadius, 0, contentRect.right, cornerRadius, bitmapPaint);
            }
            if (cornerPosition == 4) {
                canvas.drawRect(contentRect.right - cornerRadius, contentRect.bottom - cornerRadius,
                        contentRect.right, contentRect.bottom, bitmapPaint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The geometry depends on getWidth and getHeight, so it must be rebuilt whenever the size
        // changes.
        updateShader();
    }


    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        // The color change only needs the paint updated and a redraw, not a geometry rebuild.
        if (borderColor == this.borderColor) {
            return;
        }
        this.borderColor = borderColor;
        borderPaint.setColor(this.borderColor);
        invalidate();
    }


    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        if (borderWidth == this.borderWidth) {
            return;
        }
        this.borderWidth = borderWidth;
        // The width moves contentRect and both radii, so the full rebuild is needed.
        updateShader();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        updateShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        bitmap = drawableToBitmap(drawable);
        updateShader();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        bitmap = drawableToBitmap(getDrawable());
        updateShader();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        bitmap = drawableToBitmap(getDrawable());
        updateShader();
    }

    /**
     * drawable转换为Bitmap
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        // A null drawable gives a null bitmap, which makes updateShader return and keep the
        // previous shader.
        if (drawable == null) {
            return null;
        }

        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        try {
            Bitmap bitmap;
            // A color is rendered into a single pixel, which the CLAMP shader then stretches over
            // the whole shape.
            if (drawable instanceof ColorDrawable) {
                bitmap = Bitmap.createBitmap(1, 1, BITMAP_CONFIG);
            } else {
                // Intrinsic sizes can be -1 for drawables that have no size, so each side is
                // forced to at least 1 pixel.
                bitmap = Bitmap.createBitmap(Math.max(drawable.getIntrinsicWidth(), 1),
                        Math.max(drawable.getIntrinsicHeight(), 1), BITMAP_CONFIG);
            }

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * 更新BitmapShader, 根据原生的Bitmap得到一个BitmapShader
     */
    private void updateShader() {
        // This case arises before the constructor finishes; markReady replays the call.
        if (!ready) {
            pendingSetup = true;
            return;
        }

        if (bitmap == null) {
            return;
        }

        //CLAMP为边缘拉伸绘图，MIRROR为镜像拉伸绘图，REPEAT为简单重复绘图
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setShader(shader);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        bitmapHeight = bitmap.getHeight();
        bitmapWidth = bitmap.getWidth();

        // Before layout the width and height are 0, so the geometry collapses until onSizeChanged
        // runs this again.
        drawableRect.set(0, 0, getWidth(), getHeight());

        //边线半径
        borderRadius = Math.min((drawableRect.height() - borderWidth) / 2.0f,
                (drawableRect.width() - borderWidth) / 2.0f);

        //内容矩阵坐标
        contentRect.set(borderWidth, borderWidth,
                drawableRect.width() - borderWidth, drawableRect.height() - borderWidth);
        //圆形半径
        circleRadius = Math.min(contentRect.height() / 2.0f, contentRect.width() / 2.0f);

        //收缩或伸张
        updateShaderMatrix();
        invalidate();
    }

    private void updateShaderMatrix() {
        float scale;
        float dx = 0;
        float dy = 0;

        shaderMatrix.set(null);

        // The aspect ratios are compared by cross-multiplying. If the bitmap is relatively wider,
        // it is scaled to the content height and centred horizontally (center crop); otherwise it
        // is scaled to the width and centred vertically. Example: a 200x100 bitmap in 92x92
        // content gives scale 0.92, a scaled width of 184 and dx = (92-184)/2 = -46.
        if (bitmapWidth * contentRect.height() > contentRect.width() * bitmapHeight) {
            scale = contentRect.height() / (float) bitmapHeight;
            dx = (contentRect.width() - bitmapWidth * scale) * 0.5f;
        } else {
            scale = contentRect.width() / (float) bitmapWidth;
            dy = (contentRect.height() - bitmapHeight * scale) * 0.5f;
        }

        shaderMatrix.setScale(scale, scale);
        // The rounded offset is shifted by borderWidth so that the crop lines up with contentRect
        // and not with the view origin.
        shaderMatrix.postTranslate((int) (dx + 0.5f) + borderWidth,
                (int) (dy + 0.5f) + borderWidth);
        // Replaces any earlier mapping; this only works because updateShader creates the shader
        // before calling here.
        shader.setLocalMatrix(shaderMatrix);
    }
}
