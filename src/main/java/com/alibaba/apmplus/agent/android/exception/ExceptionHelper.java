/*
 * Turns a Throwable into a negative numeric error code and logs selected kinds as it goes.
 * toErrorCode picks the code by exception type and passes matching throwables to report, which
 * wraps them in ExceptionInfo and logs the top stack frame, class name and message. getErrorInfo
 * renders the root cause's stack trace as a bounded string, and isValidStatus combines a status
 * code with such an error code.
 */
package com.alibaba.apmplus.agent.android.exception;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import com.alibaba.apmplus.agent.android.logging.Logger;
import com.alibaba.apmplus.agent.android.logging.Logs;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;

@SuppressWarnings("deprecation")
public class ExceptionHelper {
    private final static Logger logger = Logs.getLogger();

    /**
     * The first matching instanceof branch wins; any unlisted type, null included, gives -1 and no
     * report. Example: a SocketTimeoutException yields -1001 and, being an IOException, is also
     * reported once as IOException.
     */
    public static int toErrorCode(Throwable e) {
        int errorCode = -1;
        if (e instanceof ClientProtocolException) {
            errorCode = -1011;
        } else if (e instanceof UnknownHostException) {
            errorCode = -1006;
        } else if (e instanceof SocketTimeoutException
                || e instanceof ConnectTimeoutException) {
            errorCode = -1001;
        } else if (e instanceof ConnectException) {
            errorCode = -1004;
        } else if (e instanceof MalformedURLException) {
            errorCode = -1000;
        } else if (e instanceof SSLException) {
            errorCode = -1200;
        } else if (e instanceof FileNotFoundException) {
            errorCode = -1100;
        } else {
            errorCode = -1;
        }

        // These checks are independent of the code chosen above and of each other, so an
        // EOFException is logged twice, once as EOFException and once as IOException.
        if (e instanceof EOFException) {
            report(e, "EOFException");
        }

        if (e instanceof IOException) {
            report(e, "IOException");
        }

        if (e instanceof RuntimeException) {
            report(e, "RuntimeException");
        }

        return errorCode;
    }

    public static void report(Throwable e, String type) {
        ExceptionInfo exception = new ExceptionInfo(e);
        // Requires the throwable to carry at least one stack frame, as getTopClassName and
        // getTopMethodName also do.
        StackTraceElement stackTraceElement = exception.getStackTrace()[0];
	    logger.error(String.format("ExceptionHelper: %s:%s(%s:%s) %s[%s] %s",
                exception.getTopClassName(), exception.getTopMethodName(), stackTraceElement.getFileName(), stackTraceElement.getLineNumber(), type, exception.getClassName2(), exception.getMessage()));

        reportDetails(exception, type);
    }

    public static void reportDetails(ExceptionInfo exe, String type) {
    }

    public static String getErrorInfo(Throwable e) {
        String info = "bad getErrorInfoFromException";
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            Throwable throwable = getRootCause(e);
            throwable.printStackTrace(pw);
            String trace = sw.toString();
            // A 20000-character trace is cut to its first 16384 characters and framed with CRLF on
            // both sides; any failure leaves the placeholder text.
            info = "\r\n" + trace.substring(0, Math.min(trace.length(), 16384)) + "\r\n";
        } catch (Exception e2) {
        }

        return info;
    }

    private static Throwable getRootCause(Throwable error) {
        Throwable result = error;
        int count = 1; // Follow the cause chain up to depth levels.
        int depth = 10;

        // Stops after at most 10 hops or at a throwable that is its own cause, so such a chain
        // cannot loop; with 15 nested causes, the one 10 levels down is returned.
        while (result.getCause() != null && result != result.getCause() && count <= depth) {
            result = result.getCause();
            count++;
        }

        return result;
    }

    public static boolean isValidStatus(int statusCode, int errorCode) {
        // True when any error code other than -1 is set or the status lies outside 100 to 399;
        // e.g. (200, -1) gives false, while (404, -1) and (200, -1001) give true.
        return errorCode != -1 || statusCode < 100 || statusCode >= 400;
    }
}
