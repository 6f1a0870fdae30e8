/*
 * Provides the singleton StopLossTakeProfitManager and runs its annotated methods on the right
 * threads: startRefreshing and stopRefreshing are posted to a Handler, and executePossibleOrders
 * is handed to BackgroundExecutor. getInstance_ creates the instance once with the application
 * context, and init_ fills the bean fields from each bean's own singleton.
 */
package com.dalvino.cfd.android2.refresh;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.dalvino.cfd.android2.data.DataDynamic_;
import com.dalvino.cfd.android2.data.DataStatic_;
import com.dalvino.cfd.android2.refresh.impl.OpenPositionsRefreshObservableImpl_;
import com.dalvino.cfd.android2.rest.MobileGateService_;

public final class StopLossTakeProfitManager_ extends StopLossTakeProfitManager {

    private Context context_;
	/**
	 * new Handler() binds to the Looper of the thread that constructs the instance, so the posted
	 * refresh calls run on that thread.
	 */
	private Handler handler_ = new Handler();
	private static StopLossTakeProfitManager_ instance_;

	private StopLossTakeProfitManager_(Context context) {
		context_ = context;
		init_();
	}

	/**
	 * Forwards only when the stored context is an Activity; instances from getInstance_ hold the
	 * application context, so for them this does nothing.
	 */
	public void afterSetContentView_() {
		if (context_ instanceof Activity) {
			((DataDynamic_) dynData).afterSetContentView_();
			((OpenPositionsRefreshObservableImpl_) refreshPosition).afterSetContentView_();
			((DataStatic_) data).afterSetContentView_();
			((MobileGateService_) mgService).afterSetContentView_();
		}
	}

	public View findViewById(int id) {
		Activity activity_ = ((Activity) context_);
		return activity_.findViewById(id);
	}

	private void init_() {
		if (context_ instanceof Activity) {
			Activity activity_ = ((Activity) context_);
		}
		dynData = DataDynamic_.getInstance_(context_);
		refreshPosition = OpenPositionsRefreshObservableImpl_.getInstance_(context_);
		data = DataStatic_.getInstance_(context_);
		mgService = MobileGateService_.getInstance_(context_);
	}

	/**
	 * The first caller's context decides the instance; later contexts are ignored.
	 */
	public static StopLossTakeProfitManager_ getInstance_(Context context) {
		if (instance_ == null) {
			instance_ = new StopLossTakeProfitManager_(context.getApplicationContext());
		}
		return instance_;
	}

	public void rebind(Context context) {
	}

	/**
	 * Returns before registration happens; a RuntimeException in the posted call is logged, not
	 * rethrown.
	 */
	@Override
	public void startRefreshing() {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				try {
					StopLossTakeProfitManager_.super.startRefreshing();
				} catch (final RuntimeException e) {
					Log.e("StopLossTakeProfitManager_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

	@Override
	public void stopRefreshing() {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				try {
					StopLossTakeProfitManager_.super.stopRefreshing();
				} catch (final RuntimeException e) {
					Log.e("StopLossTakeProfitManager_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

	/**
	 * Returns immediately, so each refresh can start an overlapping run of the parent's method.
	 */
	@Override
	public void executePossibleOrders() {
		BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					StopLossTakeProfitManager_.super.executePossibleOrders();
				} catch (final RuntimeException e) {
					Log.e("StopLossTakeProfitManager_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}
}
