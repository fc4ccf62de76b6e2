/*
 * Shows a fixed about screen: the view is inflated from a layout, and on every resume the fragment
 * colours the window bars and the support action bar with the MaterialOrange resources and sets
 * the title. The host activity must be an AppCompatActivity that has a support action bar, because
 * onResume casts to it and calls it without a check.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.app.Fragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldanix.thunderzapcontrol.DrawerStart;
import com.zaldanix.thunderzapcontrolpro.R;

public class AboutFragment extends Fragment {

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_about, container, false);
    }
	
	@Override
    public void onResume() {
        super.onResume();
		// From API 21 the window bar colours are set directly. API 19 itself goes through
		// DrawerStart.tintManager, and other versions get neither.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.MaterialOrangeStatus));
			getActivity().getWindow().setNavigationBarColor(getResources().getColor(R.color.MaterialOrange));
		} else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
		    DrawerStart.tintManager.setStatusBarTintColor(getResources().getColor(R.color.MaterialOrange));
		} 
		((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.MaterialOrange)));
		((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar().setTitle("About");
	}
	
}
