package unnamed;

/**
 * SDK logging level
 */
public enum LogLevel {

    /**
     * Debug messages
     */
    DEBUG,

    /**
     * Information
     */
    INFO,

    /**
     * Warnings
     */
    WARNING,

    /**
     * Errors
     */
    ERROR,

    /**
     * Silent
     */
    DISABLE
}
