/*
 * configure resets logback's context, which drops every appender and level set before. It then
 * builds an encoder, a rolling file appender over cfd.log in the app's external files directory, a
 * rolling policy and a size trigger, starting each before the appender starts. Finally it attaches
 * the appender to the root logger. Calling it again repeats the reset, so the last call's level
 * wins and only one appender remains.
 */
package com.dalvino.cfd.android2.util.logging;

import com.dalvino.cfd.android2.App;

import java.io.File;

import org.slf4j.LoggerFactory;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.SizeBasedTriggeringPolicy;

/**
 * Configures logback from code: the root logger writes to a rolling log file that the user can
 * send by e-mail.
 */
public final class ConfigureLog {

    private static final String LOG_FILE_NAME = "cfd.log";

    private ConfigureLog() {
    }

    /**
     * Sets the root logger to the given level (DEBUG when unknown) and returns the log file's
     * path.
     */
    public static String configure(String level) {
        LoggerContext context = (LoggerContext) LoggerFactory.getILoggerFactory();
        // Without the reset, a second call would add a second appender and every event would be
        // written twice.
        context.reset();
        // getExternalFilesDir may return null when external storage is unavailable; File then
        // resolves the name against the working directory.
        String logFile = new File(App.getContext().getExternalFilesDir(null), LOG_FILE_NAME).getAbsolutePath();

        PatternLayoutEncoder encoder = new PatternLayoutEncoder();
        encoder.setContext(context);
        encoder.setPattern("%d{HH:mm:ss.SSS} [%thread] %-5level %logger - %msg%n");
        encoder.start();

        RollingFileAppender<ILoggingEvent> appender = new RollingFileAppender<ILoggingEvent>();
        appender.setContext(context);
        appender.setFile(logFile);
        appender.setEncoder(encoder);

        LogbackRollingPolicy rollingPolicy = new LogbackRollingPolicy();
        rollingPolicy.setContext(context);
        rollingPolicy.setParent(appender);
        // With both indexes set to 1, the only name this pattern allows for a rolled file is
        // cfd.log.1.
        rollingPolicy.setFileNamePattern(logFile + ".%i");
        rollingPolicy.setMinIndex(1);
        rollingPolicy.setMaxIndex(1);
        rollingPolicy.start();
        appender.setRollingPolicy(rollingPolicy);

        SizeBasedTriggeringPolicy<ILoggingEvent> triggeringPolicy = new SizeBasedTriggeringPolicy<ILoggingEvent>();
        triggeringPolicy.setContext(context);
        // Rollover is triggered once the active file passes 1MB, so together with the one rolled
        // file the log stays near 2 MB.
        triggeringPolicy.setMaxFileSize("1MB");
        triggeringPolicy.start();
        appender.setTriggeringPolicy(triggeringPolicy);
        appender.start();

        Logger root = (Logger) LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME);
        // Level.toLevel ignores case and falls back to DEBUG for null or unknown names, so "warn"
        // gives WARN while "verbose" gives DEBUG.
        root.setLevel(Level.toLevel(level, Level.DEBUG));
        root.addAppender(appender);
        return logFile;
    }
}
