package com.dalvino.cfd.android2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvino.cfd.android2.BackendTestSupport;
import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.ui.tradepad.horizontal.TradePadActivity_;
import com.dalvino.cfd.android2.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class TradePadTest extends BackendTestSupport {

    /** Drags a wheel by whole items (positive: to later items), as a finger does. */
    static void dragWheel(View wheel, int items) {
        ViewGroup row = (ViewGroup) ((ViewGroup) wheel).getChildAt(0);
        float step = (float) row.getWidth() / row.getChildCount(), x = wheel.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x - items * step, 10, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x - items * step, 10, 0));
    }

    /** Turns the device: gravity and magnetic field as the sensors report them. */
    static void turn(Context context, float gx, float gz) {
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {gx, 0, gz}).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD)).setValues(new float[] {0, 30, -40}).build());
    }

    @Test
    public void portraitTradePadShowsQuotesAmountsAndTurnsToLandscape() throws Exception {
        MainActivity_ main = loginAsDemo();
        ListView list = main.findViewById(R.id.tradePadList);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
        View eurusd = list.getAdapter().getView(1, null, list);
        TextView ask = eurusd.findViewById(R.id.quoteBuyTextView);
        waitFor(() -> ask.getText().toString().equals(String.format("%.5f", server.quote("FORX.EURUSDq")[1])));
        assertEquals("EUR/USD", ((TextView) eurusd.findViewById(R.id.instrumentNameTextView)).getText().toString());

        dragWheel(main.findViewById(R.id.trade_pad_price_spinner), 1);
        assertEquals(Utils.formatNumber(2000) + " €", ((TextView) eurusd.findViewById(R.id.priceBuyTextView)).getText().toString());

        turn(main, 7f, 6.8f);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(TradePadActivity_.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1, started.requestCode);
    }
}
