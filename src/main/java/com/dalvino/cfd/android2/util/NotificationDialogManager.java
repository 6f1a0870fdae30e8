package com.dalvino.cfd.android2.util;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.ui.CFDActivity;
import com.dalvino.cfd.android2.ui.dialogs.CustomAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class for managing and showing dialogs for users. A minimal delay between two
 * dialogs is intended.
 * 
 */
public final class NotificationDialogManager {

	/** The Constant LOG. */
	private static final Logger LOG = LoggerFactory.getLogger(NotificationDialogManager.class
			.getSimpleName());

	/** The Constant THREAD_HANDLER. */
	private static final Handler THREAD_HANDLER = new Handler();

	/** The Constant MIN_INTERDIALOG_DELAY_MS. */
	private static final long MIN_INTERDIALOG_DELAY_MS = 1000;

	/** The singleton instance. */
	private static volatile NotificationDialogManager instance = null;

	/** The activity context used for displaying the dialogs. */
	private volatile CFDActivity currentActivity;

	/** Indicates if we currently wait for an interdialog delay. */
	private volatile boolean waitingForInterdialogDelay = false;

	/** List with dialogs to be shown. */
	private List<NotificationDialog> messagesToDisplay = new ArrayList<NotificationDialogManager.NotificationDialog>();

	/**
	 * The single instance comes from getInstance.
	 */
	private NotificationDialogManager() {
	}

	/**
	 * Returns the singleton instance.
	 * 
	 * @return the instance
	 */
	public static NotificationDialogManager getInstance() {
		// Double-checked locking. The volatile field ensures other threads see the instance only
		// fully constructed.
		if (instance == null) {
			synchronized (NotificationDialogManager.class) {
				if (instance == null) {
					instance = new NotificationDialogManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Updates the activity context for the running dialog. A running dialog is
	 * displayed.
	 * 
	 * @param updatedActivity
	 *            the new activity
	 */
	public static void updateCurrentActivity(CFDActivity updatedActivity) {
		getInstance().setCurrentActivity(updatedActivity);
	}
	
	/** 
	 * Return the current Activity.
	 * @return the current activity
	 */
	private FragmentActivity getCurrentActivity(){
		return this.currentActivity;
	}
	

	/**
	 * Updates the current activity and shows the next queued dialog if there
	 * was no activity before.
	 * 
	 * @param currentActivity
	 *            the new activity
	 */
	private synchronized void setCurrentActivity(CFDActivity currentActivity) {
		// Only the change from no activity to an activity triggers a show. Swapping one activity
		// for another does not re-show the head; doAssureDialogIsShowing does that.
		CFDActivity prev = this.currentActivity;
		this.currentActivity = currentActivity;
		// Assure the dialog is shown once an activity becomes available
		if (prev == null && !messagesToDisplay.isEmpty()) {
			showNextDialog(); 
		}
	}

	/**
	 * Adds a new dialog to the queue if it is new and if there are currently no
	 * dialogs on the screen also shows this new dialog.
	 * 
	 * @param dialog
	 *            the dialog to be added
	 */
	private synchronized void addDialog(NotificationDialog dialog) {
		if(LOG.isTraceEnabled()) {
			LOG.trace("Dialog is going to be added: " + dialog.text);
		}

		// Duplicates are judged by text alone. A second request with the same text but a different
		// title, type or listener is dropped while the first is still queued.
		if (!contains(dialog)) {
			// Check if we need to show the dialog immediately:
			boolean wasEmpty = messagesToDisplay.isEmpty();

			// A dialog joining a non-empty queue waits behind the head. Only a first entry is
			// shown right away, and only if no delay is pending.
			messagesToDisplay.add(dialog);
			
			if(LOG.isTraceEnabled()) {
				LOG.trace("Dialog was added: " + dialog.text);
			}
			// After adding new element we definitely have something to
			// show:
			if (wasEmpty) {
				if(LOG.isTraceEnabled()) {
					LOG.trace("Dialog is going to be shown: " + dialog.text);
				}
				showNextDialog();
			}
		}
	}
	
	/** 
	 * Assure the already shown dialog is shown.
	 */
	public static void doAssureDialogIsShowing() {
		// Re-shows the head if it is not visible, e.g. after it was cancelled. A pending
		// inter-dialog delay still holds it back.
		getInstance().showNextDialog();
	}
	
	/**
	 * Closes the visible dialog only if it belongs to the given activity; the entry stays queued.
	 */
	public static void doAssureDialogIsClosed(FragmentActivity activity) {
		getInstance().doAssureCloseDialog(activity);
	}
	
	private synchronized void doAssureCloseDialog(FragmentActivity activity) {
		// Only the head can be showing, so only it needs closing. Cancelling goes through
		// DialogRemover.onCancel, which keeps the entry queued, so it can be shown again later.
		if (!messagesToDisplay.isEmpty() && messagesToDisplay.get(0).isCurrentlyShowing()) {
			messagesToDisplay.get(0).cancelDialog(activity);
		}
	}

	/**
	 * Check if the dialog is already added. We check the text of the two
	 * dialogs.
	 * 
	 * @param dialog
	 *            the dialog to check
	 * @return true, if successful
	 */
	private synchronized boolean contains(NotificationDialog dialog) {
		for (NotificationDialog loopDialog : messagesToDisplay) {
			if (loopDialog.getText().equals(dialog.getText())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Removes all dialogs from the queue.
	 */
	public static void removeAllDialogs() {
		getInstance().clear();
	}

	/**
	 * Clears the list with dialogs and dismisses them.
	 */
	private synchronized void clear() {
		// Dismissing here does not pass through DialogRemover, so no delay is scheduled. The
		// caller's dismiss listener of an already shown dialog still fires.
		for (NotificationDialog notificationDialog : messagesToDisplay) {
			notificationDialog.dismiss();
		}
		messagesToDisplay.clear();
	}

	/**
	 * Removes a dialog from the list and schedules showing the next one.
	 * 
	 * @param dialogToRemove
	 *            the notication dialog to remove
	 */
	private synchronized void removeDialog(NotificationDialog dialogToRemove) {
		if(LOG.isTraceEnabled()) {
			LOG.trace("messagesToDisplay count before remove: " + messagesToDisplay.size());
		}
		// NotificationDialog does not override equals, so this removes the exact instance passed
		// in.
		messagesToDisplay.remove(dialogToRemove);
		if(LOG.isTraceEnabled()) {
			LOG.trace("messagesToDisplay count after remove: " + messagesToDisplay.size());
		}

		// Display the next dialog after the interdialog delay
		waitingForInterdialogDelay = true;
		// Only the head of the queue is ever on screen. After it goes, the flag blocks
		// showNextDialog until this runnable fires. That leaves at least MIN_INTERDIALOG_DELAY_MS
		// (1000 ms) between one dialog closing and the next appearing, even if new dialogs arrive
		// in between.
		THREAD_HANDLER.postDelayed(waitForInterdialogDelayRunnable, MIN_INTERDIALOG_DELAY_MS);
	}

	private final Runnable waitForInterdialogDelayRunnable = new Runnable() {
		@Override
		public void run() {
			if(LOG.isTraceEnabled()) {
				LOG.trace("Next dialog from the queue is going to be shown");
				// Some more information
				LOG.trace("messagesToDisplay: " + messagesToDisplay.size());
			}
			// Clear the flag first, otherwise showNextDialog would return without showing
			// anything.
			waitingForInterdialogDelay = false;
			showNextDialog();
		}
	};

	/**
	 * Starts showing the next dialog if any.
	 */
	private synchronized void showNextDialog() {
		// The head stays in the list while it is visible and leaves only through DialogRemover. So
		// a non-empty list with a showing head means there is nothing more to do.
		if (!waitingForInterdialogDelay && !messagesToDisplay.isEmpty()) {
			// Only start if not already showing:
			if (!messagesToDisplay.get(0).isCurrentlyShowing()) {
				messagesToDisplay.get(0).showDialog();
			}
		}
	}

	/**
	 * Show error dialog.
	 * 
	 * @param errorMessage
	 *            the text of the dialog
	 */
	public static void showError(String errorMessage) {
		showError(null, errorMessage);
	}
	
	/**
	 * Show error dialog with title.
	 * 
	 * @param title
	 *            the title of the dialog
	 * @param errorMessage
	 *            the text of the dialog
	 */
	public static void showError(String title, String errorMessage) {
		showError(title, errorMessage, null, null);
	}

	/**
	 * Show error dialog with callback and dismiss action.
	 * 
	 * @param errorMessage
	 *            the text of the dialog
	 * @param dismissListener
	 *            the dismiss listener
	 * @param dismissAction
	 *            the dismiss action
	 */
	public static void showError(String errorMessage, OnDismissListener dismissListener,
			EnumDialogDismissAction dismissAction) {
		showError(null, errorMessage, dismissListener, dismissAction);
	}

	/**
	 * Show error dialog with title, callback and dismiss action.
	 * 
	 * @param title
	 *            the title of the dialog
	 * @param text
	 *            the text of the dialog
	 * @param dismissListener
	 *            the dismiss listener
	 * @param dismissAction
	 *            the dismiss action
	 */
	public static void showError(String title, String text, OnDismissListener dismissListener,
			EnumDialogDismissAction dismissAction) {
		getInstance().createDialog(title, text, dismissListener, EnumNotificationDialogType.DIALOG_ERROR,
				dismissAction);
	}

	/**
	 * Creates the dialog.
	 * 
	 * @param title
	 *            the title of the dialog
	 * @param text
	 *            the text of the dialog
	 * @param dismissListener
	 *            the dismiss listener
	 * @param dialogType
	 *            the dialog type
	 * @param dismissAction
	 *            the dismiss action
	 */
	private void createDialog(final String title, final String text, final OnDismissListener dismissListener,
			final EnumNotificationDialogType dialogType, final EnumDialogDismissAction dismissAction) {
		// Without a current activity the request is dropped, not queued. The dialog is queued on
		// the UI thread and built on whichever activity is current when it is finally shown.
		final FragmentActivity fActivity = getCurrentActivity();
		if (fActivity != null) {
			fActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					NotificationDialog notificationDialog = new NotificationDialog(title, text,
							dialogType, dismissListener, dismissAction, fActivity);
					addDialog(notificationDialog);
				}
			});
		}
	}

	/**
	 * Show information dialog with text argument.
	 * 
	 * @param text
	 *            the text of the dialog
	 */
	public static void showMsg(String text) {
		showMsg(null, text, null, null);
	}

	/**
	 * Show information dialog with text argument, an onDismiss listener and a dismiss action argument.
	 * 
	 * @param text
	 *            the text of the dialog
	 * @param dismissListener
	 *            the dismiss listener
	 * @param dismissAction
	 *            the dismiss action
	 */
	public static void showMsg(String text, OnDismissListener dismissListener, EnumDialogDismissAction dismissAction) {
		showMsg(null, text, dismissListener, dismissAction);
	}

	/**
	 * Show information dialog with title and text arguments.
	 * 
	 * @param title
	 *            the title of the dialog
	 * @param text
	 *            the text of the dialog
	 */
	public static void showMsg(String title, String text) {
		showMsg(title, text, null, null);
	}

	/**
	 * Show information dialog with title and text arguments.
	 * 
	 * @param title
	 *            the title of the dialog
	 * @param text
	 *            the text of the dialog
	 * @param dismissListener
	 *            the dismiss listener
	 * @param dismissAction
	 *            the dismiss action
	 */
	public static void showMsg(String title, String text, OnDismissListener dismissListener, EnumDialogDismissAction dismissAction) {
		getInstance().createDialog(title, text, dismissListener, EnumNotificationDialogType.DIALOG_INFO,
				dismissAction);
	}

	/**
	 * This class is responsible for cleaning resources created by the dialog
	 * alert dialog.
	 * 
	 * 
	 */
	public class DialogRemover implements DialogInterface.OnCancelListener,
			DialogInterface.OnClickListener, View.OnClickListener {
		
		/** The target dialog to be removed from the dialog queue. */
		private final NotificationDialog dialog;

		/**
		 * Instantiates a new dialog remover.
		 * 
		 * @param dialog
		 *            the dialog to be removed from the queue.
		 */
		public DialogRemover(NotificationDialog dialog) {
			this.dialog = dialog;
		}

		/* (non-Javadoc)
		 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
		 */
		@Override
		public void onClick(DialogInterface dialog, int which) {
			remove();
		}

		/* (non-Javadoc)
		 * @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface)
		 */
		@Override
		public void onCancel(DialogInterface dialog) {
			// Cancelling keeps the dialog in the queue
		}

		/* (non-Javadoc)
		 * @see android.view.View.OnClickListener#onClick(android.view.View)
		 */
		@Override
		public void onClick(View v) {
			remove();
		}

		/**
		 * Remove the dialog from the queue.
		 */
		private void remove() {
			if (LOG.isTraceEnabled()) {
				LOG.trace("Dialog is going to be removed: " + dialog.text);
			}
			// Removing first schedules the next dialog. Dismissing then closes this one and fires
			// the caller's dismiss listener.
			removeDialog(dialog);
			dialog.dismiss();
		}
	}

	/**
	 * The Class NotificationDialog.
	 */
	private class NotificationDialog {

		/** The alert dialog. */
		private CustomAlertDialog dialog;

		/** The dialog title. */
		private final String title;

		/** The text. */
		private final String text;

		/** The dialog type. */
		private final EnumNotificationDialogType dialogType;

		/** The dismiss listener. */
		private final OnDismissListener dismissListener;

		/** The dismiss action. */
		private final EnumDialogDismissAction dismissAction;

		/** The activity. */
		private FragmentActivity activity;

		/**
		 * Instantiates a new notification dialog.
		 * 
		 * @param title the title
		 * @param message the message
		 * @param dialogType the dialog type
		 * @param dismissListener the dismiss listener
		 * @param dismissAction the dismiss action
		 * @param activity the activity
		 */
		public NotificationDialog(String title, String message, EnumNotificationDialogType dialogType,
				OnDismissListener dismissListener, EnumDialogDismissAction dismissAction, FragmentActivity activity) {
			this.title = title;
			this.text = message;
			this.dialogType = dialogType;
			this.dismissListener = dismissListener;
			this.dismissAction = dismissAction;
			this.activity = activity;
		}

		/**
		 * Checks if is currently showing.
		 * 
		 * @return true, if is currently showing
		 */
		public boolean isCurrentlyShowing() {
			// False until showDialog has built the dialog.
			return (dialog == null) ? false : dialog.isShowing();
		}

		/**
		 * Gets the text.
		 * 
		 * @return the text
		 */
		public String getText() {
			return text;
		}

		/**
		 * Shows the dialog.
		 */
		public void showDialog() {
			// Every call builds a new CustomAlertDialog on the current activity, so a cancelled head
			// comes back as a fresh dialog with fresh listeners, also after the activity was
			// recreated. Nothing is shown if there is no activity.
			activity = getCurrentActivity();
			if (activity != null) {
				dialog = new CustomAlertDialog(activity, title, text, R.string.button_OK, dismissAction);
				dialog.setOnDismissListener(dismissListener);
				DialogRemover dialogRemover = new DialogRemover(this);
				dialog.setOnCancelListener(dialogRemover);
				dialog.setOnClickListener(dialogRemover);
				dialog.show();
				if (LOG.isTraceEnabled()) {
					LOG.trace("Dialog was shown: " + text);
				}
			}
		}

		/**
		 * Cancel the dialog
		 * 
		 * @param activity the activity
		 */
		public void cancelDialog(FragmentActivity activity) {
			// Does nothing when asked by a different activity instance than the one the dialog was
			// built for.
			if (dialog != null && activity == this.activity) {
				dialog.cancel();
			}
		}

		/**
		 * Dismisses the dialog.
		 */
		public void dismiss() {
			if (dialog != null) {
				dialog.dismiss();
			}
		}
	}
}
