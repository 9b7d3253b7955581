package com.evmero.hband.util.log;

/**
 * One line waiting to be written to the log file of its type.
 */
public class LoggerWriteTask {
    private final LogType logType;
    private final String log;

    public LoggerWriteTask(LogType logType, String log) {
        this.logType = logType;
        this.log = log;
    }

    public LogType getLogType() {
        return logType;
    }

    public String getLog() {
        return log;
    }
}
