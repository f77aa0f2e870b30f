/*
 * Fragment base that registers with the default EventBus from onCreate to onDestroy and forwards
 * progress-dialog calls to its host BaseActivity. Subclasses get empty initData, initView,
 * bindListener, setData and onClick hooks. roootView, built in onCreateView, is the container that
 * the loading and empty-state views are added to and removed from on demand.
 */
package com.dradano.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradano.R;

import de.greenrobot.event.EventBus;

public class BaseFragment extends Fragment implements View.OnClickListener{

	private BaseActivity baseActivity;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The cast throws ClassCastException if the host is not a BaseActivity; the
		// progress-dialog methods below need this field, so calling them before onCreateView
		// throws NullPointerException.
		baseActivity = (BaseActivity) getActivity();
		roootView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.activity_root, container, false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	protected void initData() {
		
	}
	
	protected void initView(View parent) {
		
	}
	
	protected void bindListener(){
		
	}
	
	protected void setData() {
		
	}
	
	@Override
	public void onClick(View v) {
	}
	
	
	public void showProgressDialog(String hint){
		baseActivity.showProgressDialog(hint);
	}
	
	public void hideProgressDialog(){
		baseActivity.hideProgressDialog();
	}
	
	public boolean isShowProgressDialog(){
		return baseActivity.isShowProgressDialog();
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * EventBus of this package refuses to register a subscriber with no onEvent methods, so this
	 * empty handler lets onCreate register subclasses that declare none; its Object parameter
	 * matches every posted event.
	 */
	public void onEventMainThread(Object event) { 
	}
	
	
	public ViewGroup roootView;
	private View viewLoad;
	private View viewNull;
	public void showLoadView(){
		// Inflated once and reused; with attachToRoot false it is only attached by addView, and
		// only when it has no parent, so repeated calls never add it twice.
		if(viewLoad == null)viewLoad = LayoutInflater.from(getActivity()).inflate(R.layout.layout_load, roootView, false);
		if(viewLoad.getParent() == null && roootView != null)
			roootView.addView(viewLoad);
	}
	
	public void hiedLoadView(){
		// Removes only a view attached to roootView, so hiding without showing first, or twice,
		// does nothing.
		if(viewLoad != null && viewLoad.getParent() == roootView)
			roootView.removeView(viewLoad);
	}
	
	public void showNullView(String nullHint){
		// The hint text is set only on first inflation; later calls with a different hint keep the
		// first text.
		if(viewNull == null){
			viewNull = LayoutInflater.from(getActivity()).inflate(R.layout.layout_null, roootView, false);
			((TextView)viewNull.findViewById(R.id.tv_null_hint)).setText(nullHint);
		}
		if(viewNull.getParent() == null && roootView != null)
			roootView.addView(viewNull);
	}
	
	public void hiedNullView(){
		if(viewNull != null && viewNull.getParent() == roootView)
			roootView.removeView(viewNull);
	}
	
}
