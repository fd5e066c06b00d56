/*
 * STAND-IN part shared by the two map SDK stand-ins (Baidu's and Google's, which can't be had
 * here): a plain view that draws the map's lines and markers on a flat background with a Web
 * Mercator projection around the camera's target, and turns a tap into the map coordinate under
 * the finger. No tiles are fetched or drawn.
 */
package standin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapSurface extends View {
    public interface Content {
        /** [lat, lng] of the camera target and the zoom level. */
        double[] camera();

        List<double[][]> lines();

        List<Integer> lineColors();

        List<double[]> markers();

        void onTap(double lat, double lng);
    }

    private static final double TILE = 256;
    private final Content content;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapSurface(Context context, Content content) {
        super(context);
        this.content = content;
        setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xD8));
    }

    private static double worldX(double lng, double scale) {
        return (lng + 180) / 360 * scale;
    }

    private static double worldY(double lat, double scale) {
        double sin = Math.sin(Math.toRadians(lat));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * scale;
    }

    /** Screen position of a coordinate. */
    public float[] toScreen(double lat, double lng) {
        double[] camera = content.camera();
        double scale = TILE * Math.pow(2, camera[2]);
        return new float[]{(float) (getWidth() / 2.0 + worldX(lng, scale) - worldX(camera[1], scale)),
                (float) (getHeight() / 2.0 + worldY(lat, scale) - worldY(camera[0], scale))};
    }

    /** Coordinate under a screen position. */
    public double[] fromScreen(float x, float y) {
        double[] camera = content.camera();
        double scale = TILE * Math.pow(2, camera[2]);
        double wx = worldX(camera[1], scale) + x - getWidth() / 2.0;
        double wy = worldY(camera[0], scale) + y - getHeight() / 2.0;
        double lng = wx / scale * 360 - 180;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / scale))));
        return new double[]{lat, lng};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<double[][]> lines = content.lines();
        List<Integer> colors = content.lineColors();
        paint.setStrokeWidth(6);
        for (int l = 0; l < lines.size(); l++) {
            paint.setColor(colors.get(l));
            double[][] line = lines.get(l);
            for (int i = 1; i < line.length; i++) {
                float[] a = toScreen(line[i - 1][0], line[i - 1][1]);
                float[] b = toScreen(line[i][0], line[i][1]);
                canvas.drawLine(a[0], a[1], b[0], b[1], paint);
            }
        }
        paint.setColor(Color.RED);
        for (double[] marker : new ArrayList<>(content.markers())) {
            float[] p = toScreen(marker[0], marker[1]);
            canvas.drawCircle(p[0], p[1], 14, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            double[] point = fromScreen(event.getX(), event.getY());
            content.onTap(point[0], point[1]);
        }
        return true;
    }
}
