/*
 * Replaces fixed-window rollover so that rolling over only deletes the active log file, and no
 * archived copies are kept.
 */
package com.dalvino.cfd.android2.util.logging;

import ch.qos.logback.core.rolling.FixedWindowRollingPolicy;
import ch.qos.logback.core.rolling.RolloverFailure;

import java.io.File;

public class LogbackRollingPolicy extends FixedWindowRollingPolicy {

    @Override
    public void rollover() throws RolloverFailure {
        // delete old log file
        File oldLogFile = new File(this.getActiveFileName());
        oldLogFile.delete();
    }
}
