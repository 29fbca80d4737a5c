/*
 * Shows toasts by posting to a handler set through setHandler, and keeps one shared Toast so that
 * each new toast cancels the one before it. Until a handler is set, showToast drops the request.
 */
package com.zalmetix.library.common.util;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class ToastUtils
{
	public static void setHandler(Handler handler)
	{
		mHandler = handler;

	}

	private static Handler mHandler;
	private static Toast mToast;

	private ToastUtils()
	{
	}

	private static ToastUtils mThis;

	public static ToastUtils getInstance()
	{
		if (mThis == null)
			mThis = new ToastUtils();
		return mThis;
	}

	public static void showToast(final Context context, final int text, final int length)
	{
		if (mHandler != null)
		{
			mHandler.post(new Runnable()
			{
				public void run()
				{
					// Cancelling first replaces the previous message at once instead of queueing
					// behind it.
					if (mToast != null)
						mToast.cancel();
					mToast = Toast.makeText(context, text, length);
					mToast.show();
				}
			});
		}
	}

	public static void showToast(final Context context, final String text, final int length)
	{
		if (mHandler != null)
		{
			mHandler.post(new Runnable()
			{
				public void run()
				{
					if (mToast != null)
						mToast.cancel();
					mToast = Toast.makeText(context, text, length);
					mToast.show();
				}
			});
		}
	}

	/**
	 * cancel and setText act on the shared static toast directly on the calling thread, not
	 * through the handler.
	 */
	public void cancel()
	{
		if (mToast != null)
			mToast.cancel();
	}

	public void setText(String text)
	{
		if (mToast != null)
			mToast.setText(text);
	}
}
