package com.zalmetix.decatur;

/**
 * Receiver of the core's notifications.
 */
public interface Notifiable
{
    public void onNotification(int userId, int source, int context, int data);
}
