/*
 * Stand-in for the Datadog Android SDK 1.x (com.datadog.android), which is not served. Entries are
 * not sent to Datadog: a Logger writes them to logcat.
 */
package com.datadog.android;

import java.util.UUID;

public class DatadogConfig {
    final String envName;
    final String serviceName;

    private DatadogConfig(String envName, String serviceName) {
        this.envName = envName;
        this.serviceName = serviceName;
    }

    public static class Builder {
        private final String envName;
        private String serviceName;

        /**
         * The client token and application id are dropped here; the real SDK uses the token to
         * send entries.
         */
        public Builder(String clientToken, String envName, UUID applicationId) {
            this.envName = envName;
        }

        public Builder setLogsEnabled(boolean enabled) {
            return this;
        }

        public Builder setServiceName(String serviceName) {
            this.serviceName = serviceName;
            return this;
        }

        public DatadogConfig build() {
            return new DatadogConfig(envName, serviceName);
        }
    }
}
