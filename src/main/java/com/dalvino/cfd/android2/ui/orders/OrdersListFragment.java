/*
 * Shows the user's open orders in a list and lets them cancel one through a context menu and a
 * confirmation dialog. Once the views are bound, a delayed post wires the list to the adapter and
 * registers the adapter as an observer of the open-orders refresh, which is then started. A tap on
 * a row opens the context menu. Confirming the delete item cancels the order, or the order and its
 * related one, on a background thread, reports the result through notification dialogs and wakes
 * the refresh so the list reloads. Tab changes pause or resume the refresh, and destruction
 * detaches the adapter from it.
 */
package com.dalvino.cfd.android2.ui.orders;

import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.data.DataDynamic;
import com.dalvino.cfd.android2.refresh.impl.OpenOrdersRefreshObservableImpl;
import com.dalvino.cfd.android2.rest.MobileGateService;
import com.dalvino.cfd.android2.ui.CFDFragment;
import com.dalvino.cfd.android2.ui.dialogs.CustomConfirmationDialog;
import com.dalvino.cfd.android2.util.CFDResponseEntityException;
import com.dalvino.cfd.android2.util.EnumFragment;
import com.dalvino.cfd.android2.util.NotificationDialogManager;
import com.dalvino.cfd.android2.util.Utils;
import com.dalvino.cfd.android2.xml.response.CFDResponse;
import com.dalvino.cfd.android2.xml.response.dataownmodified.EnumExecTyp;
import com.dalvino.cfd.android2.xml.response.dataownmodified.ExecutionReportXml;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;

/**
 * Fragment holding the list of open orders retrieved from the server.
 */
@EFragment(R.layout.fragment_orders_list)
public class OrdersListFragment extends CFDFragment {

	/**
	 * Logger named by the simple class name.
	 */
	private static final Logger LOG = LoggerFactory
			.getLogger(OrdersListFragment.class.getSimpleName());

	@ViewById(R.id.ordersList)
	protected ListView lv;

	@Bean
	protected MobileGateService mgService;
	
	@Bean
	protected OpenOrdersRefreshObservableImpl openOrdersRefresh;

	@Bean
	protected OrdersListAdapter adapter;
	
	@Bean
	protected DataDynamic dynData;

	/**
	 * Initializes the orders list with a delay of 500 ms.
	 */
	@AfterViews
	protected void initOrders() {
		// The list gets its adapter, its click handling and its context menu only when this post
		// runs, 500 ms after the views are bound. Before that, the list shows nothing and ignores
		// taps. A fragment that was left in the meantime is not set up.
		lv.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isAdded()) {
					init();
				}
			}
		}, 500L);
	}

	/**
	 * Sets up the list and its context menu and starts the open orders
	 * refresh.
	 */
	private void init() {
		// The adapter is set before it is registered as an observer, so updates coming from the
		// refresh land in a list that already uses it.
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		registerForContextMenu(lv);
		openOrdersRefresh.addObserver(adapter);
		// Passing true resumes the periodic updates; onTabChangedContinueRefreshing passes false
		// to pause them.
		openOrdersRefresh.goOn(true);
		// Called directly so the adapter updates once right away instead of waiting for the first
		// notification from the refresh.
		adapter.onDataUpdated();
	}
	
	@Override
	public void onCreateContextMenu (ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Both items use the fragment's own index as group ID, which onContextItemSelected checks
		// to tell them apart from items added by other fragments.
		menu.add(EnumFragment.OrdersList.getIndex(), R.id.menu_orders_delete, 0, R.string.orders_delete);
		menu.add(EnumFragment.OrdersList.getIndex(), R.id.menu_orders_cancel, 0, R.string.orders_cancel);
	}

	/**
	 * If a list item is selected, the context menu for it is shown.
	 */
	@Override
	public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
		// A plain tap opens the same context menu as a long press, since init registered the list
		// for it.
		parent.showContextMenuForChild(view);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Context item selections are dispatched to every fragment of the activity; returning
		// false for other groups lets the fragment that owns the item handle it.
		if(item.getGroupId() != EnumFragment.OrdersList.getIndex())
		{
			return false;
		}
		//get selected order
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// The menu info position is the adapter position of the row the menu was opened for.
		final OrdersListItem ordersListItem = adapter.getItem(info.position);
		
		switch (item.getItemId()) {
		case R.id.menu_orders_cancel:
			// Cancel only consumes the selection: the menu closes and nothing is sent.
			return true;
		case R.id.menu_orders_delete:
			
			// The dialog asks for confirmation with OK and cancel buttons; nothing is sent to the
			// server until OK is pressed.
			final CustomConfirmationDialog customDialog = new CustomConfirmationDialog(getActivity(),
																						getActivity().getResources().getString(R.string.orders_really_cancel_title), 
																						getResources().getString(R.string.orders_really_cancel),
																						R.string.button_OK, 
																						R.string.button_cancel);
			customDialog.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// deleteOrder only queues the work on a background thread, so the dialog is
					// dismissed at once without waiting for the server.
					if (v == customDialog.yesButton) {
						deleteOrder(ordersListItem);
						customDialog.dismiss();
					}
					if (v == customDialog.noButton) {
						customDialog.dismiss();
					}
				}
			});
			
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					customDialog.show();
				}
			});
			
			return true;
		default:
			
			return super.onContextItemSelected(item);
		}
	}

	@UiThread
	void notifyError(String msg) {
		NotificationDialogManager.showError(msg);
	}

	@UiThread
	void notifyInfo(String msg) {
		NotificationDialogManager.showMsg(msg);
	}

	/**
	 * Deletes the order or the related orders for the given order.
	 * 
	 * @param order
	 *            order to delete
	 */
	@Background
	protected void deleteOrder(OrdersListItem order) {
		try {
			// An order with a related order is cancelled together with it in one request;
			// otherwise only the order itself is cancelled.
			if (order.getRelatedOrderListItem() == null) {
				if (LOG.isInfoEnabled()) {
					LOG.info("Canceling order {} for {}", order.getOrderId(),
							order.getInstrumentID());
				}
				ResponseEntity<CFDResponse> response = mgService
						.cancelOrder(order.getOrderId());
				processResponse(response, order);
			} else {
				if (LOG.isInfoEnabled()) {
					LOG.info("Canceling related orders {} and {}",
							order.getOrderId(), order.getRelatedOrderListItem()
									.getOrderId());
				}
				ResponseEntity<CFDResponse> response = mgService.cancelOrders(
						order.getOrderId(), order.getRelatedOrderListItem()
								.getOrderId());
				processResponse(response, order);
			}
		} catch (CFDResponseEntityException e) {
			LOG.error(e.getMessage(), e);
			notifyError(e.getMessage());
		}
	}

	/**
	 * Processes the response for order(s) cancelation.
	 * 
	 * @param response
	 *            the {@link ResponseEntity} object to handle
	 * @param order
	 *            the canceled order
	 */
	private void processResponse(ResponseEntity<CFDResponse> response,
			OrdersListItem order) {
		// Runs on the background thread of deleteOrder; notifyError and notifyInfo post their
		// dialogs to the UI thread.
		ExecutionReportXml executionReport = Utils
				.extractExecutionReport(response);
		// No execution report means the response could not be read as a cancellation result, so
		// only a generic failure error is shown and no refresh is triggered.
		if (executionReport == null) {
			if (LOG.isErrorEnabled()) {
				LOG.error("Canceling order {} failed", order.getOrderId());
			}
			notifyError(getResources().getString(R.string.request_failed));
		} else {
			// A rejection is shown as information, with the server's reason appended when present:
			// a reason text R gives the message "<failure text>, R".
			if (EnumExecTyp.REJ.equalsString(executionReport.getExecTyp())) {
				if (LOG.isInfoEnabled()) {
					LOG.info("Canceling order {} rejected", order.getOrderId());
				}
				String message = getResources().getString(
						R.string.request_failed);
				if (!Utils.isNullOrEmpty(executionReport.getRjctReasonText())) {
					message += ", " + executionReport.getRjctReasonText();
				}
				notifyInfo(message);
			} else {
				if (LOG.isInfoEnabled()) {
					LOG.info("Order {} canceled", order.getOrderId());
				}
				notifyInfo(getResources().getString(R.string.orders_canceled));
			}
			// Both a rejection and a success wake the refresh at once, so the list shows the
			// server state without waiting for the next cycle.
			openOrdersRefresh.wakeUp();
		}
	}
	
	@Override
	public void onTabChangedContinueRefreshing(boolean isRefreshing) {
		// The null check covers calls made before the beans are assigned in onCreate.
		if (openOrdersRefresh != null) {
			openOrdersRefresh.goOn(isRefreshing);
		}
	}
	
	@Override
	public void onDestroy() {
		if (openOrdersRefresh != null) {
			// Detaches the adapter so the refresh stops notifying it once the fragment is gone.
			openOrdersRefresh.removeObserver(adapter);
		}
		super.onDestroy();
	}
}
