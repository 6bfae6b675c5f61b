/*
 * Screen drawing and export both go through drawPicture in 480 by 640 picture pixels, so the
 * exported bitmap matches what is shown at any view size. Touches are mapped from view pixels back
 * into picture pixels before hit-testing and dragging. The selected piece and its position are
 * shared through static fields of Util, so other code reads them after each touch event.
 */
package symeria.audio.urdu.photosortr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import symeria.audio.urdu.util.Util;

/**
 * The picture maker's canvas: a WIDTH x HEIGHT picture made of Util.BITMAP as background and the
 * pieces in imgs drawn over it in order. One finger drags the topmost piece it touches, which is
 * kept in Util.IMG with its centre and scale in Util.CX/CY/SX/SY.
 */
public class PhotoSortrView extends View {

    public static final int WIDTH = 480;
    public static final int HEIGHT = 640;
    private static final Paint PAINT = new Paint(Paint.FILTER_BITMAP_FLAG);
    public final ArrayList<Img> imgs = new ArrayList<>();
    private float lastX, lastY;

    public PhotoSortrView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Keeps the picture's 3:4 shape inside the space the parent gives.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Takes the smaller of the two ratios so both sides fit. For example, a 1080 by 1920 offer
        // gives min(2.25, 3.0) = 2.25, so the view measures 1080 by 1440.
        float scale = Math.min(getMeasuredWidth() / (float) WIDTH, getMeasuredHeight() / (float) HEIGHT);
        setMeasuredDimension((int) (WIDTH * scale), (int) (HEIGHT * scale));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Maps picture coordinates onto the view, so drawPicture never needs to know the view's
        // pixel size.
        canvas.scale(getWidth() / (float) WIDTH, getHeight() / (float) HEIGHT);
        drawPicture(canvas);
    }

    public Bitmap getPicture() {
        // Always renders at the full 480 by 640 whatever the view's size, with no view scaling
        // applied.
        Bitmap picture = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        drawPicture(new Canvas(picture));
        return picture;
    }

    private void drawPicture(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        if (Util.BITMAP != null) {
            // The background is centred but not scaled. One larger than 480 by 640 is cut off
            // equally on both sides; a smaller one leaves white borders.
            canvas.drawBitmap(Util.BITMAP, (WIDTH - Util.BITMAP.getWidth()) / 2f, (HEIGHT - Util.BITMAP.getHeight()) / 2f, PAINT);
        }
        for (Img img : imgs) {
            img.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Inverse of the scale in onDraw, so x and y are in the same picture pixels as each
        // piece's cx and cy.
        float x = event.getX() * WIDTH / getWidth();
        float y = event.getY() * HEIGHT / getHeight();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            Util.IMG = null;
            // Every match overwrites the last, so the piece picked is the last one in the list,
            // which is the one drawn on top. A touch on empty space leaves nothing selected.
            for (Img img : imgs) {
                if (img.contains(x, y)) {
                    Util.IMG = img;
                }
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && Util.IMG != null) {
            // Moves by the change since the previous event, not to the finger's position, so the
            // piece keeps its offset from the finger.
            Util.IMG.cx += x - lastX;
            Util.IMG.cy += y - lastY;
            invalidate();
        }
        // Updated on every event, ACTION_DOWN included, so the first move is measured from the
        // touch-down point.
        lastX = x;
        lastY = y;
        // Copied after every event while a piece is selected, so Util's values follow the piece.
        if (Util.IMG != null) {
            Util.CX = Util.IMG.cx;
            Util.CY = Util.IMG.cy;
            Util.SX = Util.IMG.sx;
            Util.SY = Util.IMG.sy;
        }
        return true;
    }

    /**
     * One piece: a bitmap centred at cx,cy in picture pixels, scaled by sx,sy.
     */
    public static class Img {
        public Bitmap bitmap;
        public float cx, cy, sx, sy;

        public Img(Bitmap bitmap, float cx, float cy, float sx, float sy) {
            this.bitmap = bitmap;
            this.cx = cx;
            this.cy = cy;
            this.sx = sx;
            this.sy = sy;
        }

        void draw(Canvas canvas) {
            canvas.save();
            canvas.translate(cx, cy);
            canvas.scale(sx, sy);
            canvas.drawBitmap(bitmap, -bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f, PAINT);
            canvas.restore();
        }

        boolean contains(float x, float y) {
            // An axis-aligned box test around the centre, half the scaled size each way. For
            // example, a 100 by 50 bitmap at sx = sy = 2 centred at 240,320 accepts x from 140 to
            // 340 and y from 270 to 370.
            return Math.abs(x - cx) <= bitmap.getWidth() * sx / 2 && Math.abs(y - cy) <= bitmap.getHeight() * sy / 2;
        }
    }
}
