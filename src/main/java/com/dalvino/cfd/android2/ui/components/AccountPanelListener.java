/*
 * Lets a host context receive clicks on an account info panel.
 */
package com.dalvino.cfd.android2.ui.components;

public interface AccountPanelListener {
	void accountPanelClicked();
}
