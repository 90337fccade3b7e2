/*
 * Calls methods on a class whose name comes from ClassMethodUtil; the class is loaded once by
 * reflection in the private constructor. Each call looks up a method declared on that class,
 * either by a name from ClassMethodUtil or by the name given, taking one String or no argument. It
 * then invokes the method on a fresh instance from newInstance. Failures only print a stack trace,
 * and if the class was not found every call does nothing.
 */
package com.telrelix.gamecenter.sdk.offline.biz;

import com.telrelix.gamecenter.sdk.offline.utils.ClassMethodUtil;

import java.lang.reflect.Method;

/**
 * 通过反射调用SDK中安卓方法的入口类
 */
public class JavaInterface {
    /**
     * Null when the class lookup failed, which turns every method into a no-op.
     */
    private Class<?> cls = null;
    private static JavaInterface instance = null;

    private JavaInterface() {
        try {
            cls = Class.forName(ClassMethodUtil.getInstance().getClassName());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            cls = null;
        }
    }

    public static JavaInterface getInstance() {
        if (instance == null) {
            instance = new JavaInterface();
        }
        return instance;
    }

    /**
     * 此方法传入打赏数据调用SDK中android层安卓方法
     */
    public void addUserItem(String data) {
        try {
            if (cls != null) {
                // getDeclaredMethod finds only methods declared on that class itself, not
                // inherited ones. newInstance needs an accessible no-argument constructor and
                // makes a new object for each call, so instance fields are not shared between
                // calls.
                Method execute = cls.getDeclaredMethod(ClassMethodUtil
                        .getInstance().getAddUserItem(), String.class);
                execute.invoke(cls.newInstance(), data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按方法名调用SDK中android层安卓方法，参数为空时调用无参方法
     */
    public void commonMethod(String methodName, String param) {
        try {
            if (cls != null) {
                Method execute = null;
                // A null or empty param selects the no-argument overload, e.g. commonMethod("m",
                // "") calls m() and not m(String).
                if (param != null && !"".equals(param)) {
                    execute = cls.getDeclaredMethod(methodName, String.class);
                    execute.invoke(cls.newInstance(), param);
                } else {
                    execute = cls.getDeclaredMethod(methodName);
                    execute.invoke(cls.newInstance());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 此方法传入打赏数据调用SDK中android层安卓方法
     */
    public void gameFight(String data) {
        try {
            if (cls != null) {
                // The method name comes from ClassMethodUtil's gamefight entry.
                Method execute = cls.getDeclaredMethod(ClassMethodUtil
                        .getInstance().getGamefightMethod(), String.class);
                execute.invoke(cls.newInstance(), data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 此方法调用SDK中android层安卓方法 获取最新未读消息数
     */
    public void getNeverReadMailNum() {
        try {
            if (cls != null) {
                // The target takes no argument; any result of the call is discarded.
                Method execute = cls.getDeclaredMethod(ClassMethodUtil
                        .getInstance().getGetNeverReadMailNum());
                execute.invoke(cls.newInstance());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 此方法跳转到游戏
     */
    public void jumpIntoGameType(String gameType) {
        try {
            if (cls != null) {
                // Passes gameType as the single String argument.
                Method execute = cls.getDeclaredMethod(ClassMethodUtil
                        .getInstance().getJumpIntoGameType(), String.class);
                execute.invoke(cls.newInstance(), gameType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 此方法调用SDK中android层安卓方法
     */
    public void discount(String data) {
        try {
            if (cls != null) {
                // The method name comes from ClassMethodUtil's discount entry.
                Method execute = cls.getDeclaredMethod(ClassMethodUtil
                        .getInstance().getDiscount(), String.class);
                execute.invoke(cls.newInstance(), data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 此方法调用SDK中android层安卓方法
     */
    public void discountForTree(String data) {
        try {
            if (cls != null) {
                // Same as discount, but the name comes from getDiscountForTree.
                Method execute = cls.getDeclaredMethod(ClassMethodUtil
                        .getInstance().getDiscountForTree(), String.class);
                execute.invoke(cls.newInstance(), data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
