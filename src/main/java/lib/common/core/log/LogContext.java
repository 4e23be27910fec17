/*
 * Carries a logger's identity: Logger uses simpleName as the tag, while className and thread are
 * kept for other callers.
 */
package lib.common.core.log;

/**
 * Where a log line comes from: the class that logs and the thread it was created on.
 */
public class LogContext {

    public final String className;
    public final String simpleName;
    public final Thread thread;

    public LogContext(String className, String simpleName, Thread thread) {
        this.className = className;
        this.simpleName = simpleName;
        this.thread = thread;
    }
}
