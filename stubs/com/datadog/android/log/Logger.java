/*
 * Stand-in for the Datadog Android SDK 1.x (com.datadog.android), which is not served. Entries are
 * not sent to Datadog: a Logger writes them to logcat.
 */
package com.datadog.android.log;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Writes each entry, with its logger name, service, attributes and tags, to logcat under the
 * service name, at the entry's priority. Attributes and tags added apply to every later entry.
 */
public class Logger {
    private final String serviceName;
    private final String loggerName;
    private final boolean logcatLogsEnabled;
    private final Map<String, Object> attributes = new LinkedHashMap<>();
    private final Map<String, String> tags = new LinkedHashMap<>();

    private Logger(String serviceName, String loggerName, boolean logcatLogsEnabled) {
        this.serviceName = serviceName;
        this.loggerName = loggerName;
        this.logcatLogsEnabled = logcatLogsEnabled;
    }

    public void addAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public void addTag(String key, String value) {
        tags.put(key, value);
    }

    public void v(String message, Throwable throwable, Map<String, ?> localAttributes) {
        log(Log.VERBOSE, message, throwable, localAttributes);
    }

    public void d(String message, Throwable throwable, Map<String, ?> localAttributes) {
        log(Log.DEBUG, message, throwable, localAttributes);
    }

    public void i(String message, Throwable throwable, Map<String, ?> localAttributes) {
        log(Log.INFO, message, throwable, localAttributes);
    }

    public void w(String message, Throwable throwable, Map<String, ?> localAttributes) {
        log(Log.WARN, message, throwable, localAttributes);
    }

    public void e(String message, Throwable throwable, Map<String, ?> localAttributes) {
        log(Log.ERROR, message, throwable, localAttributes);
    }

    private void log(int priority, String message, Throwable throwable, Map<String, ?> localAttributes) {
        // Entries go only to logcat, and only when logcat output was enabled; the real Logger also
        // sends them to Datadog.
        if (!logcatLogsEnabled) {
            return;
        }
        Map<String, Object> entryAttributes = new LinkedHashMap<>(attributes);
        if (localAttributes != null) {
            entryAttributes.putAll(localAttributes);
        }
        StringBuilder tagText = new StringBuilder();
        for (Map.Entry<String, String> tag : tags.entrySet()) {
            tagText.append(tagText.length() == 0 ? "" : ",").append(tag.getKey()).append(':').append(tag.getValue());
        }
        Log.println(priority, serviceName, "[" + loggerName + "] " + message
                + " service=" + serviceName + " attributes=" + entryAttributes + " tags=" + tagText
                + (throwable == null ? "" : "\n" + Log.getStackTraceString(throwable)));
    }

    public static class Builder {
        private String serviceName;
        private String loggerName;
        private boolean logcatLogsEnabled;

        /**
         * Ignored here, as are the Datadog-logs and trace switches below; the real builder honours
         * all three.
         */
        public Builder setNetworkInfoEnabled(boolean enabled) {
            return this;
        }

        public Builder setLogcatLogsEnabled(boolean enabled) {
            logcatLogsEnabled = enabled;
            return this;
        }

        public Builder setDatadogLogsEnabled(boolean enabled) {
            return this;
        }

        public Builder setBundleWithTraceEnabled(boolean enabled) {
            return this;
        }

        public Builder setServiceName(String serviceName) {
            this.serviceName = serviceName;
            return this;
        }

        public Builder setLoggerName(String loggerName) {
            this.loggerName = loggerName;
            return this;
        }

        public Logger build() {
            return new Logger(serviceName, loggerName, logcatLogsEnabled);
        }
    }
}
