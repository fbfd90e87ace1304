/*
 * Contract for a logger that supplies its own tag and Timber tree; each of debug, warn, error,
 * verbose and wtf has a form taking a Throwable plus message and varargs and a message-only form,
 * info has only the message form, and logException takes a Throwable without naming a level.
 */
package cn.com.braletor.health.doctor.util;

/**
 * @ClassName: ILogWithTag
 * @Description: 自定义日志记录工具
 */
public interface ILogWithTag {


    /**
     * getTag
     * 用来获取日志记录时所需的tag
     */
    String getTag();


    /**
     * getTree
     * 用来获取日志记录的Tree
     */
    Timber.Tree getTree();

    void logDebug(Throwable t, String message, Object... args);

    void logInfo(String message, Object... args);

    void logWarn(Throwable t, String message, Object... args);

    void logError(Throwable t, String message, Object... args);

    void logVerbose(Throwable t, String message, Object... args);

    void logWtf(Throwable t, String message, Object... args);

    void logDebugMessage(String message, Object... args);

    void logException(final Throwable t, String message, Object... args);

    void logWarnMessage(String message, Object... args);

    void logVerboseMessage(String message, Object... args);

    void logErrorMessage(String message, Object... args);

    void logWtfMessage(String message, Object... args);

}
