/*
 * Fragment base that pairs a fragment with a presenter and forwards lifecycle and key events to
 * the inherited mBaseActivity helper. onCreate attaches this fragment as the view of the presenter
 * from getPresenter, and onDestroy detaches and clears it. Broadcasts registered through
 * registerReceiver reach handleReceiver through one InternalReceiver, which onDetach unregisters
 * from the host activity.
 */
package com.yuntongxun.plugin.common.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.presentercore.IBase;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;

/**
 * 自带P层的基类
 */
public abstract class CCPFragment<V, T extends BasePresenter<V>> extends RongXinFragment implements
		IBase<V, T> {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPresenter = getPresenter();
		if (mPresenter != null)
			mPresenter.attach((V) this);
	}


	@Override
	public void onDetach() {
		LogUtil.d(TAG, "onDetach");
		super.onDetach();
		try {
			// unregisterReceiver throws when the receiver was never registered, for example when
			// registerReceiver was never called; the catch absorbs that so detaching still
			// completes.
			getActivity().unregisterReceiver(internalReceiver);
		} catch (Exception e) {
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The helper is torn down after the fragment's own onDestroy, then the presenter is
		// released.
		mBaseActivity.onDestroy();

		if(mPresenter != null) {
			mPresenter.detachView();
			mPresenter = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The helper gets first chance at every key; only if it declines does a back-key press
		// close the page through finish().
		if (mBaseActivity.onKeyDown(keyCode, event)) {
			return true;
		}
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return true;
		}
		return false;
	}

	private static final String TAG = "RongXin.CCPFragment";
	protected T mPresenter;

	final Handler mSupperHandler = new Handler() {
		@Override
		public void dispatchMessage(Message message) {
			super.dispatchMessage(message);
		}
	} ;

	@Override
	public void onAttach(Context context) {
		LogUtil.d(TAG, "onAttach");
		super.onAttach(context);
	}

	/**
	 * 处理广播回调事件、子类继承实现方法
	 */
	protected void handleReceiver(Context context, Intent intent) {
		return;
	}

	private InternalReceiver internalReceiver;
	private class InternalReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Null intents and broadcasts without an action are dropped before reaching
			// handleReceiver.
			if(intent != null && intent.getAction() != null)
				handleReceiver(context, intent);
		}
	}

	/** 注册 Receiver */
	protected final void registerReceiver(String[] actions) {
		// A null array registers nothing; an empty array builds a filter that matches no action.
		if(actions == null) {
			return;
		}
		IntentFilter intentFilter = new IntentFilter();
		for (String action : actions) {
			intentFilter.addAction(action);
		}

		// One receiver instance is created lazily and reused, so the single unregister call in
		// onDetach covers it; with no attached activity nothing is registered.
		if(internalReceiver == null) {
			internalReceiver = new InternalReceiver();
		}
		if(getActivity() != null) {
			getActivity().registerReceiver(internalReceiver, intentFilter);
		}
	}

	public Handler getSupperHandler() {
		return mSupperHandler;
	}


	@Override
	public void onResume() {
		final long startKevin = System.currentTimeMillis();
		super.onResume();
		mBaseActivity.onResume();
		LogUtil.d(TAG, "KEVIN Activity onResume:" + (System.currentTimeMillis() - startKevin) + " , " + getClass().getName());
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		final long startKevin = System.currentTimeMillis();
		super.onPause();
		mBaseActivity.onPause();
		LogUtil.d(TAG, "KEVIN Activity onPause:" + (System.currentTimeMillis() - startKevin));
	}

}
