/*
 * Event names shared by the host and its modules, plus the two dispatch directions:
 * handleHostEvent carries events from the host to modules, and handleClientEvent carries them from
 * a module back to the host. setClientRetArg and getClientRetArgs pass back the values returned
 * for a host event.
 */
package cn.gartaren.app;

public interface HostInterface {
    String ApplicationRClassName = "Application.rClassName";
    String ApplicationAttachBaseContext = "Application.attachBaseContext";
    String ApplicationOnCreate = "Application.onCreate";
    String ApplicationOnConfigurationChanged = "Application.onConfigurationChanged";
    String ApplicationOnLowMemory = "Application.onLowMemory";

    String ActivityOnActivityResult = "Activity.onActivityResult";
    String ActivityOnCreate = "Activity.onCreate";
    String ActivityOnDestroy = "Activity.onDestroy";
    String ActivityOnRestart = "Activity.onRestart";
    String ActivityOnStart = "Activity.onStart";
    String ActivityOnResume = "Activity.onResume";
    String ActivityOnPause = "Activity.onPause";
    String ActivityOnStop = "Activity.onStop";
    String ActivityOnNewIntent = "Activity.onNewIntent";
    String ActivityDispatchKeyEvent = "Activity.dispatchKeyEvent";
    String ActivityDispatchGenericMotionEvent = "Activity.dispatchGenericMotionEvent";

    void handleHostEvent(String eventName, Object... args);
    void handleClientEvent(String eventName, Object... args);
    /**
     * In Host, values accumulate until the next handleHostEvent clears them.
     */
    void setClientRetArg(Object arg);
    Object[] getClientRetArgs();
}
