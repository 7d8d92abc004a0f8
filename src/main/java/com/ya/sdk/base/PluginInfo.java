/*
 * Describes one plugin by name, integer type and implementation class name. After init(), it holds
 * an instance of that class created by reflection through the class's no-argument constructor.
 */
package com.ya.sdk.base;

import com.ya.sdk.log.YLog;

public class PluginInfo {
    public Object plugin;
    public String clazz;
    public String name;
    public int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setClazz(String clazz) {
        this.clazz = clazz;
    }

    public String getClazz() {
        return clazz;
    }


    public Object getPlugin() {
        return plugin;
    }


    public int getType() {
        return type;
    }


    /**
     * 初始化，创建各个module对象
     */
    public void init() {
        // If the class lookup fails, cls stays null and the next step throws, which the second
        // catch absorbs. Plugin then keeps its earlier value, null on a new object, and each step
        // logs a warning.
        Class cls = null;
        try {
            cls = Class.forName(this.clazz);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            YLog.w(this.clazz + " instance failed");
        }
        try {
            plugin = cls.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            YLog.w(this.clazz + " instance failed");
        }
    }
}
