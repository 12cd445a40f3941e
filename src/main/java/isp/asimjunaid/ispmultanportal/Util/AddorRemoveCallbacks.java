/*
 * Lets any screen toggle its host's badge through this interface alone.
 */
package isp.asimjunaid.ispmultanportal.Util;

/**
 * Shows or clears the notification badge on the host's menu.
 */
public interface AddorRemoveCallbacks {
    void onAddNotification();

    void onRemoveNotification();
}
