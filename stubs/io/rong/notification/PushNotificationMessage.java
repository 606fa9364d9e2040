// Stand-in for the RongCloud push notification; no push service runs in-process, so none is ever made.
package io.rong.notification;

public class PushNotificationMessage {
}
