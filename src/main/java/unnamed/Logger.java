package unnamed;

import java.io.Serializable;

/**
 * SDK logging facility
 */
public interface Logger extends Serializable {

    /**
     * Fetches current logging level
     *
     * @return current logging level
     */
    public LogLevel getLevel();

    /**
     * Changes actual logging level
     *
     * @param level a value of LogLevel enumeration
     */
    public void setLevel(final LogLevel level);

    /**
     * Checks if logging is enabled
     *
     * @return logging enabling status
     */
    public boolean isEnabled();

    /**
     * Clears log
     */
    public void clear();

    /**
     * Flushes log
     */
    public void flush();

    /**
     * Retrieval method for logging tag
     *
     * @return logging tag
     */
    public String getTag();
}
