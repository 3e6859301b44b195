/*
 * Controls the level and output destination of one logback logger, by default com.mapinfo.geocode.
 * The constructor resets the level to INFO, applies an optional logback.xml, then makes sure a
 * console appender is attached. After that, setLogFile switches between console-only output and an
 * added file appender. Every method fetches the logger by the stored name each time, so the state
 * lives in the shared logback context rather than in this object.
 */
package com.pb.spectrum.globalgeocode.common;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.joran.JoranConfigurator;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.Appender;
import ch.qos.logback.core.ConsoleAppender;
import ch.qos.logback.core.FileAppender;
import ch.qos.logback.core.util.StatusPrinter;

import java.io.File;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LoggingSupport {
	private static final String COMPONENT_NAME = "GlobalGeocode";
	public static final String PROP_MODULE_DIR = "g1.server.modules.dir";
	protected static final String LOG_GLOBAL_GEOCODE_ROOT_NAME = "com.mapinfo.geocode";
	protected static final String LOG_CONSOLE_APPANDER_NAME = "global-geocode-debug-console";
	protected static final String LOG_FILE_APPANDER_NAME = "global-geocode-debug-file";
	/**
	 * Read once when the class loads; relative log file names are resolved against it, and if the
	 * property is unset File treats the name as relative to the working directory.
	 */
	protected static final String LOG_DEFAULT_DIR = System.getProperty(PROP_MODULE_DIR);

    /**
     * Date, thread, level left-justified to five characters, logger name abbreviated to about 35
     * characters, then the message; the console pattern drops the date and gets a component
     * prefix.
     */
    private static final String LOG_FILE_PATTERN = "%d [%thread] %-5level %logger{35} - %msg%n";
    private static final String LOG_CONSOLE_PATTERN = "[%thread] %-5level %logger{35} - %msg%n";

    private final String rootLog;

    /**
     * The default configuration file is <modules dir>/GlobalGeocode/logback.xml.
     */
    public LoggingSupport() {
        this(new File(System.getProperty(PROP_MODULE_DIR), "/" + COMPONENT_NAME + "/logback.xml"),
                LOG_GLOBAL_GEOCODE_ROOT_NAME);
    }

    public LoggingSupport(File logcfg, String rootName) {
        rootLog = rootName;
        // The level is forced to INFO before the configuration file is applied, so a level set in
        // logback.xml wins, and without a file debug starts off.
        setDebugEnabled(false);
        if (logcfg.exists()) {
            LoggerContext lc = (LoggerContext) LoggerFactory.getILoggerFactory();
            try {
                JoranConfigurator configurator = new JoranConfigurator();
                configurator.setContext(lc);
                configurator.doConfigure(logcfg);
            } catch (Exception ex) {
                LoggerFactory.getLogger(LoggingSupport.class).error(ex.getMessage(), ex);
            }
            // Prints the logback status only when configuration produced errors or warnings.
            StatusPrinter.printInCaseOfErrorsOrWarnings(lc);
        }
        // Runs after configuration so that a console appender defined in the file is reused
        // instead of adding a second one.
        setConsoleAppender();
    }

    public boolean getDebugEnabled() {
        Logger logger = LoggerFactory.getLogger(rootLog);
        return logger.isDebugEnabled();
    }

    public void setDebugEnabled(boolean enabled) {
        ch.qos.logback.classic.Logger logger = (ch.qos.logback.classic.Logger) LoggerFactory.getLogger(rootLog);
        logger.setLevel(enabled ? Level.DEBUG : Level.INFO);
    }

    public String getLogFile() {
        ch.qos.logback.classic.Logger logger = (ch.qos.logback.classic.Logger) LoggerFactory.getLogger(rootLog);
        FileAppender fileAppender = (FileAppender) logger.getAppender(LOG_FILE_APPANDER_NAME);
        // Returns an empty string, not null, while output goes only to the console.
        return fileAppender == null ? "" : fileAppender.getFile();
    }

    public void setLogFile(String file) {
        if (file == null || file.isEmpty()) {
            setConsoleAppender();
        } else {
            File logFile = new File(file);
            if (!logFile.isAbsolute()) {
                // Relative names are placed under the modules directory, e.g. logs/geo.log becomes
                // <modules dir>/logs/geo.log.
                logFile = new File(LOG_DEFAULT_DIR, logFile.getPath());
            }
            if (logFile.isDirectory()) {
                throw new RuntimeException("The path specified is a directory, a file is required.");
            }
            // The parent directory must already exist and be writable; the file itself need not
            // exist.
            if (!logFile.getParentFile().canWrite()) {
                throw new RuntimeException("No permissions to write to the directory.");
            }
            // The console appender stays attached, so output then goes to both the console and the
            // file.
            setFileAppender(logFile);
        }
    }

    private void setConsoleAppender() {
        ch.qos.logback.classic.Logger logger = (ch.qos.logback.classic.Logger) LoggerFactory.getLogger(rootLog);
        Appender consoleAppender = logger.getAppender(LOG_CONSOLE_APPANDER_NAME);
        if (consoleAppender == null) {
            // If console appender is not created by us, try to check if a
            // custom default console appender is added to the log config.
            consoleAppender = getCustomConsoleAppender(logger);
        }
        // Additivity is switched off only when this class creates the appender, which keeps events
        // from also reaching the appenders of ancestor loggers.
        if (consoleAppender == null) {
            consoleAppender = createConsoleAppender(logger);
            consoleAppender.start();
            logger.addAppender(consoleAppender);
            logger.setAdditive(false);
        }

        // Detach file appender if one is attached.
        Appender fileAppender = logger.getAppender(LOG_FILE_APPANDER_NAME);
        if (fileAppender != null) {
            logger.detachAppender(fileAppender);
            if (fileAppender.isStarted()) {
                fileAppender.stop();
            }
        }
    }

    /**
     * Gets one of the configured console appender in log config
     *
     * @param logger the logger whose appenders are searched
     * @return the console appender found, or null if there is none
     */
    protected Appender getCustomConsoleAppender(ch.qos.logback.classic.Logger logger) {
        // An appender with this configured name is preferred; otherwise the first ConsoleAppender
        // attached directly to this logger is taken, in attachment order.
        Appender<ILoggingEvent> consoleAppender = logger.getAppender("CONSOLE-GLOBAL-GEOCODE");
        if (consoleAppender == null) {
            Iterator<Appender<ILoggingEvent>> appenders = logger.iteratorForAppenders();
            while (appenders.hasNext()) {
                final Appender<ILoggingEvent> appender = appenders.next();
                if (!ConsoleAppender.class.isInstance(appender))
                    continue;
                consoleAppender = appender;
                break;
            }
        }
        return consoleAppender;
    }

    private void setFileAppender(File logFile) {
        ch.qos.logback.classic.Logger logger = (ch.qos.logback.classic.Logger) LoggerFactory.getLogger(rootLog);
        Appender fileAppender = logger.getAppender(LOG_FILE_APPANDER_NAME);
        // An existing appender is stopped before its file is changed, because a started
        // FileAppender keeps writing to the file it already opened.
        if (fileAppender instanceof FileAppender) {
            FileAppender appender = (FileAppender) fileAppender;
            appender.stop();
            appender.setFile(logFile.getAbsolutePath());
            appender.start();
        } else {
            FileAppender appender = createFileAppender(logger);
            appender.setFile(logFile.getAbsolutePath());
            appender.start();
            logger.addAppender(appender);
        }
    }

    /**
     * Returned unstarted and unattached; the caller sets the file, then starts and attaches it.
     */
    private FileAppender createFileAppender(ch.qos.logback.classic.Logger logger) {
        FileAppender fileAppender = new FileAppender();
        fileAppender.setContext(logger.getLoggerContext());
        fileAppender.setName(LOG_FILE_APPANDER_NAME);
        PatternLayoutEncoder encoder = new PatternLayoutEncoder();
        encoder.setContext(logger.getLoggerContext());
        encoder.setPattern(LOG_FILE_PATTERN);
        // The encoder must be started before the appender uses it.
        encoder.start();
        fileAppender.setEncoder(encoder);
        return fileAppender;
    }

    private ConsoleAppender createConsoleAppender(ch.qos.logback.classic.Logger logger) {
        ConsoleAppender consoleAppender = new ConsoleAppender();
        consoleAppender.setContext(logger.getLoggerContext());
        consoleAppender.setName(LOG_CONSOLE_APPANDER_NAME);
        PatternLayoutEncoder encoder = new PatternLayoutEncoder();
        encoder.setContext(logger.getLoggerContext());
        encoder.setPattern("[" + COMPONENT_NAME + "] " + LOG_CONSOLE_PATTERN);
        encoder.start();
        consoleAppender.setEncoder(encoder);
        return consoleAppender;
    }
}
