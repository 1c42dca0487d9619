/*
 * Stand-in of the WeiPOS SDK's WeiposImpl (cn.weipass.pos.sdk.impl, vendor jar served by no
 * registry) for PrintInfoPlugin and ICCardUtil: the SDK's entry, which hands out the terminal's
 * built-in printer and its device services (one instance of each service class).
 */
package cn.weipass.pos.sdk.impl;

import cn.weipass.pos.sdk.LatticePrinter;

import java.util.HashMap;
import java.util.Map;

public class WeiposImpl {
    private static final WeiposImpl INSTANCE = new WeiposImpl();

    private final Map<Class<?>, Object> services = new HashMap<>();

    public static WeiposImpl as() {
        return INSTANCE;
    }

    public LatticePrinter openLatticePrinter() {
        return (LatticePrinter) getService(LatticePrinter.class);
    }

    /** The terminal's service of that class, made once through its no-argument constructor. */
    public synchronized Object getService(Class<?> serviceClass) {
        Object service = services.get(serviceClass);
        if (service == null) {
            try {
                service = serviceClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                return null;
            }
            services.put(serviceClass, service);
        }
        return service;
    }
}
