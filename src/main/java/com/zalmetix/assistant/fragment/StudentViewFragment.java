package com.zalmetix.assistant.fragment;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmetix.assistant.R;
import com.zalmetix.assistant.beans.Student;
import com.zalmetix.assistant.cpp.Native;
import com.zalmetix.assistant.cpp.Notifiable;
import com.zalmetix.assistant.cpp.Queuer;
import com.zalmetix.assistant.cpp.objects.NsClientScreenshot;
import com.zalmetix.assistant.view.FullScreenView;
import com.zalmetix.library.actionbar.ActionBar;

/**
 * Full-screen view of one student's screenshot. The previous and next visible students and their
 * bitmaps are kept alongside, so the view can swap to a neighbour without waiting.
 */
public class StudentViewFragment extends ConnectedFragment {
	private static final String PREVIOUS_ID = "previous";
	private static final String CURRENT_ID = "current";
	private static final String NEXT_ID = "next";
	public static final String PARCEL_STUDENT = "studentParcel";

	private FullScreenView mImage;

	/* The shown student and its neighbours. */
	private Student mCurrentStudent;
	private Student mPreviousStudent;
	private Student mNextStudent;

	/* Bitmaps */
	private Bitmap mCurrentBitmap;
	private Bitmap mPreviousBitmap;
	private Bitmap mNextBitmap;

	private RefreshingThread mRefreshingThread;

	private TextView mTitle;

	private Handler mHandler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// On first creation the neighbours come from Native for the argument student. On
		// recreation all three are restored from the saved state and not looked up again.
		if (savedInstanceState == null) {

			mCurrentStudent = getArguments().getParcelable(PARCEL_STUDENT);

			// Get the other users from the current id.
			mPreviousStudent = Native
					.getPreviousVisibleStudent(mCurrentStudent.getId());
			mNextStudent = Native.getNextVisibleStudent(mCurrentStudent.getId());

		} else {

			mCurrentStudent = savedInstanceState.getParcelable(CURRENT_ID);
			mPreviousStudent = savedInstanceState.getParcelable(PREVIOUS_ID);
			mNextStudent = savedInstanceState.getParcelable(NEXT_ID);

		}

		// Queued before the view exists. Until the large image arrives, getCurrentBitmap falls
		// back to BitmapServer or the placeholder.
		requestCurrentScreenshot();

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putParcelable(CURRENT_ID, mCurrentStudent);
		outState.putParcelable(NEXT_ID, mNextStudent);
		outState.putParcelable(PREVIOUS_ID, mPreviousStudent);
	}

	@Override
	protected void populateActionBar(ActionBar actionBar) {
		super.populateActionBar(actionBar);
		// The handler is created here. Until then, mOnImageReceivedNotifiable skips its redraw through
		// its null check.
		mHandler = new Handler();
		actionBar.setTitle(mCurrentStudent.getName());
	}

	@Override
	protected void onCreateActionBarView(ActionBar actionBar) {
		super.onCreateActionBarView(actionBar);
		mTitle = actionBar.getTitleView();
	}

	@Override
	protected View getContentView(LayoutInflater inflater,
			Bundle savedInstanceState) {
		mImage = new FullScreenView(getActivity());
		return mImage;
	}

	@Override
	protected void onLayoutFinished(Bundle savedInstanceState) {
		super.onLayoutFinished(savedInstanceState);
		refreshCurrentImage();
	}

	@Override
	protected boolean isLoggingEnabled() {
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Listeners are set on resume and cleared on pause, so no image callbacks arrive while
		// paused. A new thread is needed each time because a Thread cannot be started twice.
		Native.setScreenshotNotifiable(mOnImageReceivedNotifiable);
		Native.setLargeScreenshotListenable(mLargeScreenshotListener);
		mRefreshingThread = new RefreshingThread();
		mRefreshingThread.start();
	}

	@Override
	public void onPause() {
		super.onPause();
		Native.setScreenshotNotifiable(null);
		Native.setLargeScreenshotListenable(null);
		mRefreshingThread.interrupt();
	}

	private Notifiable mOnImageReceivedNotifiable = new Notifiable() {

		@Override
		public void onNotification(int notification, int error, int context,
				int extra) {
			if (mHandler != null && mImage != null) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						mImage.invalidate();
					}
				});
			}
		}

	};

	/* Requests a new screenshot of the current student every five seconds. */
	private class RefreshingThread extends Thread {

		private boolean isActive = false;

		@Override
		public void run() {
			// isActive is set in start before the thread runs. It is checked again after the
			// sleep, so an interrupt during the sleep queues no further request.
			while (isActive) {

				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
				}

				if (isActive) {
					requestCurrentScreenshot();
				}
			}
		}

		@Override
		public void start() {
			isActive = true;
			super.start();
		}

		@Override
		public void interrupt() {
			isActive = false;
			super.interrupt();
		}
	}

	/**
	 * Matches the image id against current, next and previous, in that order. An id matching none
	 * of them leaves every bitmap unchanged but still causes a redraw. The old bitmap is recycled
	 * before the field is replaced.
	 */
	private Native.OnLargeScreenshotListenable mLargeScreenshotListener = new Native.OnLargeScreenshotListenable() {
		@Override
		public void onLargeImageReceived(NsClientScreenshot largeImage) {
			// Held on the view's monitor, which onDraw and the student switch also hold, so no
			// bitmap is recycled mid-draw and no image is stored under a neighbour that just moved.
			synchronized (mImage) {
				if (mCurrentStudent != null
						&& mCurrentStudent.getId().equals(largeImage.getId())) {
					if (mCurrentBitmap != null)
						synchronized (mCurrentBitmap) {
							mCurrentBitmap.recycle();
							mCurrentBitmap = largeImage.getBitmapImage();
						}
					else
						mCurrentBitmap = largeImage.getBitmapImage();
				}// end if students match
				else if (mNextStudent != null
						&& mNextStudent.getId().equals(largeImage.getId())) {
					if (mNextBitmap != null)
						synchronized (mNextBitmap) {
							mNextBitmap.recycle();
							mNextBitmap = largeImage.getBitmapImage();
						}
					else
						mNextBitmap = largeImage.getBitmapImage();
				}// end if students match
				else if (mPreviousStudent != null
						&& mPreviousStudent.getId().equals(largeImage.getId())) {
					if (mPreviousBitmap != null)
						synchronized (mPreviousBitmap) {
							mPreviousBitmap.recycle();
							mPreviousBitmap = largeImage.getBitmapImage();
						}
					else
						mPreviousBitmap = largeImage.getBitmapImage();
				}// end if students match
			}
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mImage.invalidate();
				}
			});
		}
	};

	/**
	 * Shifts the window forward, and the bitmaps move with their students so the cached next image
	 * shows at once. The new next bitmap stays null until its own image arrives. This does nothing
	 * when there is no next student.
	 */
	public void setNextStudent() {
		if (mNextStudent != null) {

			mPreviousStudent = mCurrentStudent;
			mCurrentStudent = mNextStudent;
			mNextStudent = Native.getNextVisibleStudent(mCurrentStudent.getId());

			mPreviousBitmap = mCurrentBitmap;
			mCurrentBitmap = mNextBitmap;
			mNextBitmap = null;

			refreshCurrentImage();
			requestCurrentScreenshot();

			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mTitle.setText(mCurrentStudent.getName());
				}
			});
		}
	}

	/**
	 * Mirror of setNextStudent. The new previous bitmap stays null until its image arrives.
	 */
	public void setPreviousStudent() {
		if (mPreviousStudent != null) {
			mNextStudent = mCurrentStudent;
			mCurrentStudent = mPreviousStudent;
			mPreviousStudent = Native
					.getPreviousVisibleStudent(mCurrentStudent.getId());

			mNextBitmap = mCurrentBitmap;
			mCurrentBitmap = mPreviousBitmap;
			mPreviousBitmap = null;

			refreshCurrentImage();
			requestCurrentScreenshot();

			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mTitle.setText(mCurrentStudent.getName());
				}
			});
		}
	}

	/**
	 * A missing neighbour is passed to the view as an empty id.
	 */
	private void refreshCurrentImage() {
		String currentId = (mCurrentStudent == null ? "" : mCurrentStudent
				.getId());
		String previousId = (mPreviousStudent == null ? "" : mPreviousStudent
				.getId());
		String nextId = (mNextStudent == null ? "" : mNextStudent.getId());

		mImage.setCurrentId(currentId, previousId, nextId, this);
	}

	/**
	 * Order: cached large bitmap, then BitmapServer, then the placeholder, which is decoded anew
	 * on every call.
	 */
	public Bitmap getCurrentBitmap() {
		Bitmap toReturn;
		if (mCurrentBitmap == null) {
			toReturn = Native.BitmapServer.getBitmap(mCurrentStudent.getId());
			if (toReturn == null)
				toReturn = BitmapFactory.decodeResource(getResources(),
						R.drawable.thumbnail_not_connected);
		} else {
			toReturn = mCurrentBitmap;
		}
		return toReturn;

	}

	/**
	 * Needs mPreviousStudent to be non-null when no previous bitmap is cached.
	 */
	public Bitmap getPreviousBitmap() {
		Bitmap toReturn;
		if (mPreviousBitmap == null) {
			toReturn = Native.BitmapServer.getBitmap(mPreviousStudent.getId());
			if (toReturn == null)
				toReturn = BitmapFactory.decodeResource(getResources(),
						R.drawable.thumbnail_not_connected);
		} else {
			toReturn = mPreviousBitmap;
		}
		return toReturn;
	}

	/**
	 * Needs mNextStudent to be non-null when no next bitmap is cached.
	 */
	public Bitmap getNextBitmap() {
		Bitmap toReturn;
		if (mNextBitmap == null) {
			toReturn = Native.BitmapServer.getBitmap(mNextStudent.getId());
			if (toReturn == null)
				toReturn = BitmapFactory.decodeResource(getResources(),
						R.drawable.thumbnail_not_connected);
		} else {
			toReturn = mNextBitmap;
		}
		return toReturn;
	}

	private void requestCurrentScreenshot() {
		Queuer.queScreenshotRequestPriority(mCurrentStudent.getId(),
				Native.fullscreenImageFormat);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.w("StudentViewFragment", "onConfigurationChanged()");
		super.onConfigurationChanged(newConfig);
		refreshCurrentImage();
		requestCurrentScreenshot();
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				mTitle.setText(mCurrentStudent.getName());
			}
		});
	}

}
