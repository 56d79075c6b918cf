package au.gov.elririo.sa.ui.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout drawn with a thin grey rounded outline around its children, used for the home
 * screen cards.
 */
public class LinearLayoutOutlined extends LinearLayout {

    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF outline = new RectF();

    public LinearLayoutOutlined(Context context) {
        this(context, null);
    }

    public LinearLayoutOutlined(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(Color.parseColor("#c0c0c0"));
        outlinePaint.setStrokeWidth(density);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The stroke is centred on the rectangle, so it is inset by half its width to stay inside.
        float inset = outlinePaint.getStrokeWidth() / 2;
        float radius = 4 * getResources().getDisplayMetrics().density;
        outline.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawRoundRect(outline, radius, radius, outlinePaint);
    }
}
