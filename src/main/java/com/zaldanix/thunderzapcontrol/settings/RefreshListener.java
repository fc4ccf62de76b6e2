/*
 * Swipe-to-refresh handler registered by startRefreshing; each pull re-runs checkForUpdate with
 * the container saved at registration, so cards are inflated against the same parent.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ViewGroup;

class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final KernelUpdateFragment fragment;
    final ViewGroup container;

    RefreshListener (KernelUpdateFragment fragment, ViewGroup container) {
        this.fragment = fragment;
        this.container = container;
    }

    @Override
    public void onRefresh() {
        fragment.checkForUpdate(container);
    }
}
