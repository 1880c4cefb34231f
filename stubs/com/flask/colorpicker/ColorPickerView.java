// Part of the colour picker stand-in (the picker library is not served here): a colour wheel of
// rings of dots. Around the wheel runs the hue, outwards the saturation, one ring per density
// step; a touch selects the colour under the finger and reports it to the listener.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {

    /** Wheel styles; FLOWER draws the wheel as rings of dots. */
    public enum WHEEL_TYPE {
        FLOWER
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int density = 10;
    private int color = Color.WHITE;
    private OnColorSelectedListener listener;

    public ColorPickerView(Context context) {
        super(context);
        setMinimumHeight((int) (280 * context.getResources().getDisplayMetrics().density));
    }

    public void setDensity(int density) {
        this.density = Math.max(2, density);
    }

    public void setListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public int getColor() {
        return color;
    }

    private float wheelRadius() {
        return Math.min(getWidth(), getHeight()) / 2f * 0.9f;
    }

    /** The colour of the dot that holds the point (x, y), or null outside the wheel. */
    Integer colorAt(float x, float y) {
        float dx = x - getWidth() / 2f;
        float dy = y - getHeight() / 2f;
        float radius = wheelRadius();
        double distance = Math.hypot(dx, dy);
        if (radius <= 0 || distance > radius) return null;
        int ring = Math.min(density - 1, (int) (distance / radius * density));
        float hue = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
        return Color.HSVToColor(new float[]{hue, ring / (float) (density - 1), 1f});
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = wheelRadius();
        float step = radius / density;
        for (int ring = 0; ring < density; ring++) {
            float ringRadius = (ring + 0.5f) * step;
            int dots = Math.max(1, (int) (2 * Math.PI * ringRadius / step));
            for (int dot = 0; dot < dots; dot++) {
                double angle = 2 * Math.PI * dot / dots;
                float x = getWidth() / 2f + (float) (ringRadius * Math.cos(angle));
                float y = getHeight() / 2f + (float) (ringRadius * Math.sin(angle));
                paint.setColor(colorAt(x, y));
                canvas.drawCircle(x, y, step * 0.45f, paint);
            }
        }
        paint.setColor(color);
        canvas.drawCircle(step, step, step, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Integer touched = colorAt(event.getX(), event.getY());
        if (touched != null) {
            setColor(touched);
            if (listener != null) listener.onColorSelected(touched);
        }
        return true;
    }
}
