/*
 * Rebuilds a circular clip path from the view's current size on every draw, then lets ImageView
 * paint inside it.
 */
package app.free.fun.lucky.game.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView that draws its picture clipped to a circle. */
public class CircleImageView extends ImageView {
    /**
     * Reused across draws so that onDraw allocates no new Path; it is reset before each use.
     */
    private final Path mCircle = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mCircle.reset();
        // The circle follows the current size: a 200x100 view gets radius 50, centred at (100,
        // 50).
        mCircle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // Saving before the clip and restoring after it keeps the circle from clipping later
        // drawing on the same canvas.
        canvas.save();
        canvas.clipPath(mCircle);
        super.onDraw(canvas);
        canvas.restore();
    }
}
