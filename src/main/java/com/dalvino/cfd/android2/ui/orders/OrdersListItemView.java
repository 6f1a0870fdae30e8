/*
 * Renders one order as a list row and, when the order has a related order, nests a second row of
 * the same kind for it. bind writes every text field from the item, turning enum values into
 * localized labels and prices into text formatted with the instrument's decimal places. Each value
 * passes through Utils.toNullSaveFrontendView before it is set. The helper methods map relation
 * type, stop loss or take profit flag, order status and direction to labels, and fall back to a
 * none label or an empty string for other values.
 */
package com.dalvino.cfd.android2.ui.orders;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.ViewById;
import com.googlecode.androidannotations.annotations.res.StringRes;
import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.util.Utils;
import com.dalvino.cfd.android2.xml.response.dataownrefreshed.EnumOrdStat;
import com.dalvino.cfd.android2.xml.response.dataownrefreshed.EnumOrderDirection;
import com.dalvino.cfd.android2.xml.response.dataownrefreshed.EnumRelType;
import com.dalvino.cfd.android2.xml.response.dataownrefreshed.EnumSltpFlag;

/**
 * List row showing one order and, if present, its related order.
 */
@EViewGroup(R.layout.orders_list_item)
public class OrdersListItemView extends LinearLayout {

	@StringRes(R.string.orders_buy)
	protected String buyText;

	@StringRes(R.string.orders_sell)
	protected String sellText;

	@StringRes(R.string.empty_value)
	protected String emptyPrice;

	@ViewById
	protected TextView limitPrice;

	@ViewById
	protected TextView stopPrice;

	@ViewById
	protected TextView name;

	@ViewById
	protected TextView txnTrnDate;

	@ViewById
	protected TextView marketPrice;

	@ViewById
	protected TextView buySell;

	@ViewById
	protected TextView status;

	@ViewById
	protected TextView relType;

	@ViewById
	protected TextView qty;

	@ViewById
	protected TextView sltype;

	@ViewById
	protected TextView trailingStopType;

	@ViewById
	protected FrameLayout relatedOrder;

	public OrdersListItemView(Context context) {
		super(context);
	}

	/**
	 * Must be called after the views are bound; a row may be rebound to another item, so every
	 * field is overwritten each time.
	 */
	public void bind(OrdersListItem item) {
		name.setText(Utils.toNullSaveFrontendView(item.getInstrumentName()));
		relType.setText(Utils.toNullSaveFrontendView(getRelTypeLabel(item)));
		// The market, limit and stop prices all use the same decimal places, taken from the item's
		// instrument.
		marketPrice.setText(Utils.toNullSaveFrontendView(Utils.formatPrice(
				item.getMarketPrice(), item.getInstrumentPxDecPls(),
				getResources())));
		qty.setText(Utils.toNullSaveFrontendView(item.getQuantity()));
		status.setText(Utils.toNullSaveFrontendView(getStatusLabel(item
				.getOrderStatus())));
		limitPrice.setText(Utils.toNullSaveFrontendView(Utils.formatPrice(
				item.getLimitPrice(), item.getInstrumentPxDecPls(),
				getResources())));
		stopPrice.setText(Utils.toNullSaveFrontendView(Utils.formatPrice(
				item.getStopPrice(), item.getInstrumentPxDecPls(),
				getResources())));
		trailingStopType.setText(Utils.toNullSaveFrontendView(item.getTslt()));
		buySell.setText(Utils.toNullSaveFrontendView(getDirectionLabel(item
				.getOrderDir())));
		sltype.setText(Utils.toNullSaveFrontendView(getSltpLabel(item.getSltp())));
		// The time is shown as two-digit day, month and year followed by 24-hour hours, minutes
		// and seconds.
		txnTrnDate.setText(Utils.toNullSaveFrontendView(Utils.formatDate(
				item.getTxnTm(), "dd.MM.yy HH:mm:ss")));

		if (item.getRelatedOrderListItem() != null) {
			// Clearing first keeps a rebound row from stacking a new related view on top of an old
			// one.
			relatedOrder.removeAllViews();
			// The nested view binds the related item recursively, so a related item that itself
			// has a related order nests one level deeper.
			OrdersListItemView relatedOrderView = OrdersListItemView_
					.build(relatedOrder.getContext());
			relatedOrderView.bind(item.getRelatedOrderListItem());
			relatedOrder.addView(relatedOrderView);
			relatedOrder.setVisibility(View.VISIBLE);
		} else {
			// GONE also frees the space the related row would take.
			relatedOrder.setVisibility(View.GONE);
		}
	}

	/**
	 * @param item
	 * @return the label for the relation type of the item
	 */
	private String getRelTypeLabel(OrdersListItem item) {
		String label;
		EnumRelType relationType = item.getRelType();
		// Any relation type other than IF_DONE or OCO gets the none label.
		switch (relationType) {
		case IF_DONE:
			label = getResources().getString(R.string.orders_rel_type_if_done);
			break;
		case OCO:
			label = getResources().getString(R.string.orders_rel_type_oco);
			break;
		default:
			label = getResources().getString(R.string.orders_rel_type_none);
		}
		return label;
	}

	/**
	 * Returns the label for the given SLTP flag name.
	 * 
	 * @param sltpName
	 *            name of an SLTP enum value
	 * @return label for an SLTP flag
	 */
	private String getSltpLabel(String sltpName) {
		String label;
		try {
			// The flag arrives as a name; a name that matches no constant throws
			// IllegalArgumentException and is shown with the none label, the same as an unhandled
			// constant.
			EnumSltpFlag sltp = EnumSltpFlag.valueOf(sltpName);
			switch (sltp) {
			case SL:
				label = getResources().getString(
						R.string.orders_rel_type_stoploss);
				break;
			case TP:
				label = getResources().getString(
						R.string.orders_rel_type_takeprofit);
				break;
			default:
				label = getResources()
						.getString(R.string.orders_rel_type_none);
			}
		} catch (IllegalArgumentException e) {
			label = getResources().getString(R.string.orders_rel_type_none);
		}
		return label;
	}

	private String getStatusLabel(EnumOrdStat orderStatus) {
		String label;
		switch (orderStatus) {
		case A:
			label = getResources().getString(
					R.string.orders_status_awaiting_auth);
			break;
		case C:
			label = getResources().getString(R.string.orders_status_canceled);
			break;
		case E:
			label = getResources().getString(R.string.orders_status_expired);
			break;
		case O:
			label = getResources().getString(R.string.orders_status_on_hold);
			break;
		case P:
			label = getResources().getString(R.string.orders_status_pending);
			break;
		case W:
			label = getResources().getString(
					R.string.orders_status_waiting_for_activation);
			break;
		case X:
			label = getResources().getString(R.string.orders_status_executed);
			break;
		default:
			// Statuses outside the listed ones show as an empty string.
			label = "";
		}
		return label;
	}

	/**
	 * @param orderDir
	 * @return the label for the given direction
	 */
	private String getDirectionLabel(EnumOrderDirection orderDir) {
		String label;
		switch (orderDir) {
		case BUY:
			// Uses the text resources loaded into the fields when the view is constructed.
			label = buyText;
			break;
		case SELL:
			label = sellText;
			break;
		default:
			label = "";
		}
		return label;
	}
}
