/*
 * Keeps one process-wide map from request class to a single request object, which init builds
 * reflectively and getRequest reads. A lookup for a class that was never registered, or whose
 * instantiation failed, returns null.
 */
package cn.com.dalvimex.bluetooth.library.request;

import cn.com.dalvimex.bluetooth.library.annotation.Implement;

import java.lang.annotation.Annotation;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Function:代理实现
 * <p>
 */

public class SnailBTRproxy {
    private final static SnailBTRproxy s_instance = new SnailBTRproxy();
    private Map<Class, Object> mRequestObjs = new HashMap<>();
    private SnailBTRproxy() {
        // avoid new object
    }

    public static SnailBTRproxy getInstance() {
        return s_instance;
    }

    /**
     * Unchecked cast: the caller's target type is not verified here, so a mismatch fails at the
     * call site.
     */
    public <T> T getRequest(Class cls) {
        return (T) mRequestObjs.get(cls);
    }

    /**
     * 初始化Request映射
     */
    public void init(Class... requests) {
        List<Class> result = new LinkedList<Class>();
        for (Class cls : requests) {
            // Classes without @Implement are skipped; SnailBTReadRequest is annotated with its own
            // class, so its key and the created object's class are the same.
            if (cls.isAnnotationPresent(Implement.class)) {
                result.add(cls);
                for (Annotation anno : cls.getDeclaredAnnotations()) {
                    if (anno instanceof Implement) {
                        try {
                            mRequestObjs.put(cls,
                                    ((Implement) anno).value().newInstance());
                        } catch (InstantiationException e) {
                            // On failure the stack trace is printed and no entry is stored for
                            // that class.
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }


}
