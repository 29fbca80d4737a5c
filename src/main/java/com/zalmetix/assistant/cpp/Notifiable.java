package com.zalmetix.assistant.cpp;

/**
 * Receiver of four-int notifications. Queuer sends NOTIFICATION_SCREENSHOTS, with -1 for the rest,
 * after screenshot changes.
 */
public interface Notifiable {

	public abstract void onNotification(int type, int param, int notificationEntityType, int changeStatus);

}
