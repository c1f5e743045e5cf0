/*
 * Contract for modules that the host sorts by priority and notifies of events.
 */
package cn.gartaren.app;

public interface ClientModuleInterface {
    int getPriority();
    void handleHostEvent(String eventName, Object... args);
}
