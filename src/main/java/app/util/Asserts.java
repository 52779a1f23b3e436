/*
 * Checks conditions and null values and, on failure, logs the error and then throws. Every failing
 * check goes through logError, which builds and forwards a report only when debug mode is off. It
 * joins the detail objects, the throwable's message and its stack trace into one text, passes it
 * to ErrorReporter.report, and swallows anything that goes wrong there. Debug mode starts as true.
 * Once it is set to false it can no longer be changed, so a build that switches it off stays in
 * reporting mode.
 */
package app.util;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public abstract class Asserts {
    private static Boolean debugMode = true;
    private static ReportSink sink = new NoOpReportSink();

    /**
     * Logs before throwing, so the report is queued even though this call never returns normally.
     */
    public static <T> T logAndThrow(Throwable throwable, Object... details) {
        logError(throwable, details);
        // sneakyThrow always throws, so this rethrows the original throwable unchanged, checked
        // ones included. The throw keyword only satisfies the compiler, and the generic return type
        // lets callers use this inside expressions.
        throw Asserts.<RuntimeException>sneakyThrow(throwable);
    }

    /**
     * Unlike logAndThrow, this wraps the throwable in a new RuntimeException, so a caller catching
     * the original type will not see it directly; unreachableWithInfo goes this way.
     */
    public static <T> T logAndWrapThrow(Throwable throwable, Object... details) {
        logError(throwable, details);
        throw new RuntimeException(throwable);
    }

    /**
     * Fails with a bare AssertionError whose report carries the text unknown reason as its only
     * detail.
     */
    public static void assertTrue(boolean value) {
        if (!value) {
            logAndThrow(new AssertionError(), "unknown reason");
        }
    }

    public static void assertTrueWithCause(boolean value, Throwable cause) {
        if (!value) {
            logAndThrow(new AssertionError(cause));
        }
    }

    public static void assertTrueWithInfo(boolean value, Object... details) {
        if (!value) {
            logAndThrow(new AssertionError(), details);
        }
    }

    public static void ignore(Object obj) {
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    /**
     * Returns the argument unchanged when it is non-null, so it can wrap a value inline; on null
     * it reports and throws a NullPointerException.
     */
    public static <T> T notNull(T obj) {
        return obj == null ? Asserts.<T>logAndThrow(new NullPointerException("notnull failure")) : obj;
    }

    /**
     * Behaves exactly like notNull.
     */
    public static <T> T requireNonNull(T obj) {
        return obj == null ? Asserts.<T>logAndThrow(new NullPointerException("notnull failure")) : obj;
    }

    /**
     * Fails loudly for a code path that is expected never to run.
     */
    public static <T> T unreachable() {
        return Asserts.<T>unreachableWithInfo("none");
    }

    public static <T> T unreachableWithInfo(String message) {
        // The message is appended after a fixed prefix, and the AssertionError reaches callers
        // wrapped in a RuntimeException, not as an Error.
        return Asserts.<T>logAndWrapThrow(new AssertionError("This code should not be reached. Info: " + message));
    }

    public static void logError(Throwable throwable, Object... details) {
        try {
            // In debug mode nothing is recorded; a report is built only when isDebugMode() is
            // false.
            if (!isDebugMode()) {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // Details are concatenated with no separator, and nulls are appended as the text
                // null; the line is skipped only when the joined text is empty.
                if (!(details == null || details.length <= 0)) {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (Object detail : details) {
                        stringBuilder.append(detail);
                    }
                    if (!TextUtils.isEmpty(stringBuilder)) {
                        byteArrayOutputStream.write(stringBuilder.toString().getBytes());
                        byteArrayOutputStream.write("\n".getBytes());
                    }
                }
                if (throwable != null) {
                    String message = throwable.getMessage();
                    if (!TextUtils.isEmpty(message)) {
                        byteArrayOutputStream.write(notNull(message).getBytes());
                        byteArrayOutputStream.write("\n".getBytes());
                    }
                    throwable.printStackTrace(new PrintStream(byteArrayOutputStream));
                }
                // If no reporter is installed, report throws IllegalStateException, which the
                // catch below absorbs, so a logging failure never replaces the error about to be
                // thrown.
                ErrorReporter.report(byteArrayOutputStream.toString());
            }
        } catch (Throwable ignored) {
        }
    }

    @SuppressWarnings("ConstantConditions")
    public static void checkDebugModeSet() {
        // Only an earlier setDebugMode(null) can make this fail, since the field starts as true.
        if (debugMode == null) {
            throw new NullPointerException("Application must set Debug.DEBUG_MODE");
        }
    }

    public static void setDebugMode(Boolean value) {
        // Once the mode is false, every further call throws, even one that sets false again; while
        // it is true or null, any value, null included, is accepted.
        if (debugMode != null && !debugMode) {
            throw new UnsupportedOperationException();
        } else {
            debugMode = value;
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static class NoOpReportSink implements ReportSink {
    }

    public interface ReportSink {
    }
}
