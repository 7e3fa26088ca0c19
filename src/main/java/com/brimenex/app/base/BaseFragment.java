/*
 * Subclass fragments get a shared Handler that passes each message it receives to processMessage,
 * which every subclass must implement.
 */
package com.brimenex.app.base;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment {
	// 默认的消息处理者
	private Handler defaultHandler=new Handler(){
		// The no-argument Handler binds to the looper of the thread that builds the fragment, so
		// messages are handled on that thread.
		@Override
		public void handleMessage(Message msg) {
			processMessage(msg);
		}
	};
	/**
	 * 获取默认的Handler实例
	 * 
	 * @return 默认的Handler实例
	 */
	public Handler getDefaultHandler() {
		return defaultHandler;
	}
	/**
	 * 处理消息的方法
	 * 
	 * @param message
	 * 	消息对象
	 */
	protected abstract void processMessage(final Message message);
}
