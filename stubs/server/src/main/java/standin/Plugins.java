// Stand-in server for building and testing Elevators (see README.md): a small in-memory server, not Minecraft.
package standin;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredListener;

/** The loaded plugins and the event bus. */
public class Plugins implements PluginManager {
    final Map<String, Plugin> plugins = new LinkedHashMap<>();

    /** Each @EventHandler method goes into the HandlerList of its event class. */
    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Bukkit refuses listeners of a disabled plugin and logs handler methods with a wrong
        // parameter; this stub registers them without checking the plugin and skips such methods
        // silently.
        Set<Method> methods = new LinkedHashSet<>();
        for (Method m : listener.getClass().getMethods()) methods.add(m);
        for (Method m : listener.getClass().getDeclaredMethods()) methods.add(m);
        for (Method method : methods) {
            if (method.getAnnotation(EventHandler.class) == null || method.getParameterCount() != 1) continue;
            Class<?> type = method.getParameterTypes()[0];
            if (!Event.class.isAssignableFrom(type)) continue;
            handlersOf(type).register(new RegisteredListener(listener, method, plugin));
        }
    }

    private static HandlerList handlersOf(Class<?> type) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod("getHandlerList");
                m.setAccessible(true);
                return (HandlerList) m.invoke(null);
            } catch (ReflectiveOperationException ignored) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("No static getHandlerList method in " + type.getName());
    }

    @Override
    public void callEvent(Event event) {
        for (RegisteredListener listener : event.getHandlers().getRegisteredListeners()) {
            if (listener.getPlugin().isEnabled()) listener.callEvent(event);
        }
    }

    @Override
    public boolean isPluginEnabled(String name) {
        Plugin plugin = plugins.get(name);
        return plugin != null && plugin.isEnabled();
    }

    @Override
    public Plugin getPlugin(String name) { return plugins.get(name); }
}
