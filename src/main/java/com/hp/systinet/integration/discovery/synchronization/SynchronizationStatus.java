package com.hp.systinet.integration.discovery.synchronization;

/**
 * Expresses the current status of synchronization.
 */
public enum SynchronizationStatus {

        /**
         * Discovered service does not have aggregate service and both services are not synchronized.
         */
        REMOTE_CHANGE,

        /**
         * Aggregate service does not have discovered service and both services are not synchronized.
         */
        LOCAL_CHANGE,

        /**
         * Both services are synchronized.
         */
        SYNCHRONIZED,

        /**
         * Both services are not synchronized.
         */
        OUT_OF_SYNC,

        /**
         * Recently discovered, not imported.
         */
        REMOTE_MISSING

}
