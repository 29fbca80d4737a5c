/*
 * Runs screenshot and network work on three background threads held in static fields that init
 * sets up. Screenshot requests pass through a queue drained at most once per second. Returned
 * screenshots pass through a second queue that either stores them in Native.BitmapServer or hands
 * full-screen ones to a listener. Network tasks go through a synchronized list with wait and
 * notify. init must run before the other queue methods, because the thread fields are null until
 * then; die interrupts all three threads.
 */
package com.zalmetix.assistant.cpp;

import com.zalmetix.assistant.cpp.objects.GenericBitmapImageFormat;
import com.zalmetix.assistant.cpp.objects.NsClientScreenshot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class Queuer {

	private static ScreenshotRequestThread mScreenshotThread;
	public static ScreenshotReturnThread mScreenshotReturnThread;
    private static NetworkSafeThread mNetworkSafeThread;

	public static void queScreenshotRequests(ArrayList<String> ids, GenericBitmapImageFormat format) {
		// The whole id list travels as one request, so all the ids reach Native in a single call.
		mScreenshotThread.q.add(new SimpleScreenshotRequest(ids, format));
	}

	public static void queScreenshotRequest(String id, GenericBitmapImageFormat format) {
		ArrayList<String> ids = new ArrayList<String>();
		ids.add(id);
		mScreenshotThread.q.add(new SimpleScreenshotRequest(ids, format));
	}

	public static void queScreenshotRequestPriority(String id, GenericBitmapImageFormat format) {
		ArrayList<String> ids = new ArrayList<String>();
		ids.add(id);
		// Drops every pending queued request, then runs this one on the calling thread instead of
		// the request thread, so it skips the one-second spacing.
		mScreenshotThread.q.clear();
		new SimpleScreenshotRequest(ids, format).perform();
	}

	public static void clearScreenshotRequestQueue() {
		mScreenshotThread.q.clear();
	}

	public static void queScreenshotReturn(NsClientScreenshot ns_client_screenshot) {
		mScreenshotReturnThread.q.add(new ScreenshotReturn(ns_client_screenshot));
	}

	public static void queScreenshotRemoval(final String idToRemove) {
		// Removal runs on the return thread, so it is ordered after any screenshot already queued
		// for storage, which cannot then bring the entry back.
		mScreenshotReturnThread.q.add(new Performable() {
			public void perform() {
				Native.BitmapServer.removeBitmap(idToRemove);
				if (Native.mScreenshotNotifiable != null)
					Native.mScreenshotNotifiable.onNotification(Native.NOTIFICATION_SCREENSHOTS, -1, -1, -1);
			}
		});
	}

    public static void queueNetworkTask(Performable task)
    {
        try
        {
            // Before init the thread field is null, so the NullPointerException is swallowed and
            // the task is silently dropped.
            mNetworkSafeThread.mQueue.add(task);
            synchronized (mNetworkSafeThread)
            {
                mNetworkSafeThread.notify();
            }

        }
        catch (NullPointerException e) {}
    }

	public static void init() {
		// Each thread constructor calls start, so these threads begin running as soon as they are
		// created.
		mScreenshotThread = new ScreenshotRequestThread();
		mScreenshotReturnThread = new ScreenshotReturnThread();
        mNetworkSafeThread = new NetworkSafeThread();
	}

	public static void die() {
        // An interrupt ends a blocked take, sleep or wait at once; a thread busy inside a task
        // leaves at its next loop check.
        mScreenshotThread.interrupt();
        mScreenshotReturnThread.interrupt();
		mNetworkSafeThread.interrupt();
	}

	/**
	 * Carries one id list and one format to Native.RequestNsClientScreenShot when performed.
	 */
	private static class SimpleScreenshotRequest implements Performable {
		private ArrayList<String> ids;
		private GenericBitmapImageFormat format;

		public SimpleScreenshotRequest(ArrayList<String> ids, GenericBitmapImageFormat format) {
			this.ids = ids;
			this.format = format;
		}

		public void perform() {
			Native.RequestNsClientScreenShot(ids, format);
		}

	}

	public static class ScreenshotRequestThread extends Thread {

		private LinkedBlockingQueue<Performable> q;

		public ScreenshotRequestThread() {
			q = new LinkedBlockingQueue<Performable>();
			start();
		}

		@Override
		public void run() {
			while (!isInterrupted()) {
				try {
					// take blocks until a request arrives, and the sleep then spaces requests at
					// least one second apart. Ten ids queued one at a time therefore take about
					// ten seconds to send.
					q.take().perform();
					sleep(1000);
				} catch (InterruptedException e) {
					return;
				}
			}
		}

	}

	public static class ScreenshotReturnThread extends Thread {

		private LinkedBlockingQueue<Performable> q;

		public ScreenshotReturnThread() {
			q = new LinkedBlockingQueue<Performable>();
			start();
		}

		@Override
		public void run() {
			while (!isInterrupted()) {
				try {
					// Returns and removals run one at a time in arrival order, so the BitmapServer
					// updates queued here never interleave.
					q.take().perform();
				} catch (InterruptedException e) {
					return;
				}
			}
		}

	}

	private static class ScreenshotReturn implements Performable {
		private NsClientScreenshot ns_client_screenshot;

		public ScreenshotReturn(NsClientScreenshot ns_client_screenshot) {
			this.ns_client_screenshot = ns_client_screenshot;
		}

		public void perform() {
			// A screenshot whose width matches Native.fullscreenImageFormat goes to the
			// large-image listener when one is set. With no listener, or with any other width, it
			// is decoded and stored under its client id. The format must be read before
			// getBitmapImage, because decoding clears the image.
			if (ns_client_screenshot.getBitmapImageFormat().getWidth() == Native.fullscreenImageFormat.getWidth()
					&& Native.mOnLargeScreenshotListener != null) {
				// full-screen sized image received
				Native.mOnLargeScreenshotListener.onLargeImageReceived(ns_client_screenshot);
			} else {
				Native.BitmapServer.addBitmap(ns_client_screenshot.getId(), ns_client_screenshot.getBitmapImage());
				if (Native.mScreenshotNotifiable != null)
					Native.mScreenshotNotifiable.onNotification(Native.NOTIFICATION_SCREENSHOTS, -1, -1, -1);
			}
		}

	}

	/**
	 * Unit of work run by every queue here.
	 */
	public interface Performable {
		public void perform();
	}


    public static class NetworkSafeThread extends Thread
    {
        /**
         * A synchronized list, so tasks can be added from any thread while run removes them.
         */
        protected List<Performable> mQueue;
        public NetworkSafeThread()
        {
            mQueue = Collections.synchronizedList(new ArrayList<Performable>());
            start();
        }
        @Override
        public void run ()
        {
            super.run();
            // Tasks run outside this thread's monitor, so queueNetworkTask never waits for one.
            // The empty check is made again under the monitor before wait(). queueNetworkTask adds
            // before taking that monitor to notify, so a wake-up cannot fall between the check and
            // the wait.
            while (!isInterrupted())
            {
                try
                {
                    if (mQueue.size() > 0)
                    {
                        // A task that throws is caught below, so one failure does not end the
                        // thread.
                        mQueue.remove(0).perform();
                    }
                    else
                    {
                        synchronized (this)
                        {
                            if (mQueue.isEmpty()) wait();
                        }
                    }
                }
                catch (InterruptedException e)
                {
                    // die() interrupted the wait, which clears the flag, so the loop ends here.
                    return;
                }
                catch (Exception e) {}
            }
        }
    }
}
