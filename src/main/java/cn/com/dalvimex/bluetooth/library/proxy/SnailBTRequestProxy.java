/*
 * Wraps a target object in a JDK dynamic proxy that forwards every interface call to it unchanged.
 * Binding also fills the SnailBTRproxy registry with one object per request class. The target is
 * held in a field of one shared instance, so binding a new object also redirects calls made
 * through proxies returned earlier.
 */
package cn.com.dalvimex.bluetooth.library.proxy;

import cn.com.dalvimex.bluetooth.library.request.SnailBTConnectRequest;
import cn.com.dalvimex.bluetooth.library.request.SnailBTNotifyRequest;
import cn.com.dalvimex.bluetooth.library.request.SnailBTReadRequest;
import cn.com.dalvimex.bluetooth.library.request.SnailBTReadRssiRequest;
import cn.com.dalvimex.bluetooth.library.request.SnailBTRproxy;
import cn.com.dalvimex.bluetooth.library.request.SnailBTScanRequest;
import cn.com.dalvimex.bluetooth.library.request.SnailBTWriteRequest;
import cn.com.dalvimex.bluetooth.library.util.BLog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Function:Request请求动态代理：
 * <p>
 */
public class SnailBTRequestProxy implements InvocationHandler {
    private static final String TAG = "SnailBTRequestProxy";
    private Object tar;
    private static SnailBTRequestProxy instance = new SnailBTRequestProxy();

    public static SnailBTRequestProxy getInstance() {
        return instance;
    }

    /**
     * 绑定动态代理
     *
     * @param object 绑定的动态代理
     * @return 动态代理
     */
    public Object bindProxy(Object object) {
        // Each call re-runs the registry init below, so request objects created by an earlier bind
        // are replaced by new ones.
        tar = object;
        BLog.e(TAG, "bindProxy: Binding agent successfully");
        //初始化Request映射
        SnailBTRproxy.getInstance().init(SnailBTScanRequest.class,
                SnailBTConnectRequest.class,
                SnailBTNotifyRequest.class,
                SnailBTReadRequest.class,
                SnailBTReadRssiRequest.class,
                SnailBTWriteRequest.class);
        // getInterfaces lists only the interfaces declared directly by the object's class, so
        // interfaces inherited from a superclass are not on the proxy.
        return Proxy.newProxyInstance(object.getClass().getClassLoader(),
                object.getClass().getInterfaces(), this);
    }


    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // A no-argument method arrives with null args, so it is forwarded to the target without
        // arguments.
        try {
            if (args == null) {
                return method.invoke(tar);
            }
            return method.invoke(tar, args);
        } catch (InvocationTargetException e) {
            // Unwraps the reflection wrapper so callers of the proxy see the exception thrown by
            // the target method itself.
            throw e.getCause();
        }
    }

}
