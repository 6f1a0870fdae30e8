/*
 * Subclass that wires OrdersListFragment to its views and beans and runs its annotated methods on
 * the right threads. onCreate fills the bean fields before the superclass runs, and onCreateView
 * inflates the layout when the superclass supplies no view. onViewCreated then binds the list
 * view, lets each bean finish its own setup, and calls initOrders and initInfoPanel. The notify
 * and show methods are posted to a handler and deleteOrder goes to a background executor; each of
 * them logs a runtime exception instead of letting it escape.
 */
package com.dalvino.cfd.android2.ui.orders;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.data.DataDynamic_;
import com.dalvino.cfd.android2.refresh.impl.OpenOrdersRefreshObservableImpl_;
import com.dalvino.cfd.android2.rest.MobileGateService_;

public final class OrdersListFragment_ extends OrdersListFragment {

	private View contentView_;

	/**
	 * Created with the fragment, so it posts to the looper of the thread that constructs the
	 * fragment.
	 */
	private Handler handler_ = new Handler();

	private void init_(Bundle savedInstanceState) {
		mgService = MobileGateService_.getInstance_(getActivity());
		openOrdersRefresh = OpenOrdersRefreshObservableImpl_
				.getInstance_(getActivity());
		adapter = OrdersListAdapter_.getInstance_(getActivity());
		dynData = DataDynamic_.getInstance_(getActivity());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The beans are assigned before super.onCreate, so any use of them during creation sees
		// the instances.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
	}

	private void afterSetContentView_() {
		// findViewById reads the view kept by onCreateView, so this binding only works after that
		// view exists.
		lv = ((ListView) findViewById(R.id.ordersList));
		((MobileGateService_) mgService).afterSetContentView_();
		((OpenOrdersRefreshObservableImpl_) openOrdersRefresh)
				.afterSetContentView_();
		((OrdersListAdapter_) adapter).afterSetContentView_();
		((DataDynamic_) dynData).afterSetContentView_();
		initOrders();
		initInfoPanel();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView_ = super.onCreateView(inflater, container,
				savedInstanceState);
		// Falls back to inflating the fragment layout without attaching it, since the fragment
		// manager adds the returned view itself.
		if (contentView_ == null) {
			contentView_ = inflater.inflate(R.layout.fragment_orders_list,
					container, false);
		}
		return contentView_;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		afterSetContentView_();
	}

	public View findViewById(int id) {
		// Returns null before onCreateView has run, rather than throwing.
		return contentView_ == null ? null : contentView_.findViewById(id);
	}

	public static OrdersListFragment_.FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

	@Override
	public void notifyInfo(final String msg) {
		handler_.post(new Runnable() {
			public void run() {
				try {
					OrdersListFragment_.super.notifyInfo(msg);
				} catch (RuntimeException e) {
					Log.e("OrdersListFragment_",
							"A runtime exception was thrown while executing code in a runnable",
							e);
				}
			}
		});
	}

	@Override
	public void notifyError(final String msg) {
		handler_.post(new Runnable() {
			public void run() {
				try {
					OrdersListFragment_.super.notifyError(msg);
				} catch (RuntimeException e) {
					Log.e("OrdersListFragment_",
							"A runtime exception was thrown while executing code in a runnable",
							e);
				}
			}
		});
	}

	@Override
	public void showError(final String msg) {
		handler_.post(new Runnable() {
			public void run() {
				try {
					OrdersListFragment_.super.showError(msg);
				} catch (RuntimeException e) {
					Log.e("OrdersListFragment_",
							"A runtime exception was thrown while executing code in a runnable",
							e);
				}
			}
		});
	}

	@Override
	public void deleteOrder(final OrdersListItem order) {
		// Runs the cancellation off the calling thread; the caller returns at once.
		BackgroundExecutor.execute(new Runnable() {
			public void run() {
				try {
					OrdersListFragment_.super.deleteOrder(order);
				} catch (RuntimeException e) {
					Log.e("OrdersListFragment_",
							"A runtime exception was thrown while executing code in a runnable",
							e);
				}
			}
		});
	}

	public static class FragmentBuilder_ {

		private Bundle args_;

		private FragmentBuilder_() {
			args_ = new Bundle();
		}

		/**
		 * Builds a new fragment carrying an empty argument bundle.
		 */
		public OrdersListFragment build() {
			OrdersListFragment_ fragment_ = new OrdersListFragment_();
			fragment_.setArguments(args_);
			return fragment_;
		}
	}
}
