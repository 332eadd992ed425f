/*
 * Stand-in for Weex's engine, which no registry serves: it keeps the module classes under the
 * names that pages call them by, and makes a module for a page.
 */
package com.taobao.weex;

import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

public class WXSDKEngine {
    private static final Map<String, Class<? extends WXModule>> MODULES = new HashMap<>();

    public static void registerModule(String moduleName, Class<? extends WXModule> moduleClass) throws WXException {
        if (moduleName == null || moduleClass == null) {
            throw new WXException("module name and class are required");
        }
        MODULES.put(moduleName, moduleClass);
    }

    /**
     * The module registered under moduleName, made for the page's instance.
     */
    public static WXModule createModule(String moduleName, WXSDKInstance instance) throws ReflectiveOperationException {
        WXModule module = MODULES.get(moduleName).getDeclaredConstructor().newInstance();
        module.mWXSDKInstance = instance;
        return module;
    }

    public abstract static class DestroyableModule extends WXModule {
        public abstract void destroy();
    }
}
