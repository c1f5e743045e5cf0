package cn.gartaren.cs2;

import com.braravik.android.AndroidActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import cn.gartaren.app.ClientModuleInterface;
import cn.gartaren.app.Host;
import engine.Engine;

/** The app as Robolectric runs it: the main activity up, and what the engine received. */
public class TestApp {
    /** Starts AndroidActivity; the engine's record then holds only what follows. */
    public static ActivityController<AndroidActivity> launch() {
        ActivityController<AndroidActivity> controller = Robolectric.buildActivity(AndroidActivity.class).setup();
        Engine.reset();
        return controller;
    }

    /** The events the modules sent to the engine, each as its name followed by its arguments. */
    public static List<List<Object>> sent() {
        return Engine.calls("sendEventToCpp");
    }

    @SuppressWarnings("unchecked")
    public static List<ClientModuleInterface> modules(Host host) throws Exception {
        Field field = Host.class.getDeclaredField("mClientModules");
        field.setAccessible(true);
        return (List<ClientModuleInterface>) field.get(host);
    }

    public static List<String> moduleNames(Host host) throws Exception {
        List<String> names = new ArrayList<>();
        for (ClientModuleInterface module : modules(host)) names.add(module.getClass().getSimpleName());
        return names;
    }
}
