/*
 * A single enum instance, INS, that simulates one delete-key press for each request, on a
 * background HandlerThread created lazily. delInputText creates the thread on first use and posts
 * a message, the handler runs doDelInputText, and release drops pending presses and quits the
 * thread.
 */
package com.zalsator.mooncat;

import android.app.Instrumentation;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.KeyEvent;

import tracing.TraceLog;

public enum BackgroundService {

	INS;

	private final static int DEL_INPUT_TEXT = 101;
	private HandlerThread mHandlerThread;
	private Handler mSubThreadHandler;

	private void initHandlerThread() {
		TraceLog.traceEnd("");
		mHandlerThread = new HandlerThread("");
		mHandlerThread.start();
		mSubThreadHandler = new Handler(mHandlerThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				TraceLog.traceEnter("");
				TraceLog.traceMark("");
				switch (msg.what) {
					case DEL_INPUT_TEXT:
						BackgroundService.this.doDelInputText();

						break;
				}
			}
		};
	}

	public void delInputText() {
		// release sets mHandlerThread to null, so the next request builds a new thread and
		// handler.
		if (mHandlerThread == null) {
			initHandlerThread();
		}
		mSubThreadHandler.sendEmptyMessage(DEL_INPUT_TEXT);
	}

	/**
	 * 模拟按下一次删除键
	 */
	private void doDelInputText() {
		try {
			// sendKeyDownUpSync blocks until the key event is handled and may not be called from
			// the main thread, which is why it runs here.
			Instrumentation inst = new Instrumentation();
			inst.sendKeyDownUpSync(KeyEvent.KEYCODE_DEL);
		} catch (Exception e) {
			e.printStackTrace();
		}
		TraceLog.traceEnter("");
	}

	public void release() {
		TraceLog.traceEnter("");
		try {
			if (mSubThreadHandler != null) {
				// Removing queued messages stops presses that were requested but not yet
				// delivered.
				mSubThreadHandler.removeMessages(DEL_INPUT_TEXT);
			}
			if (mHandlerThread != null) {
				mHandlerThread.quit();
				mHandlerThread = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
