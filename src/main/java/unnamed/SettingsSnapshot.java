/*
 * Copies a report sender configuration's values into an immutable, serializable snapshot when
 * constructed, so later changes to the config do not reach it.
 */
package unnamed;

import java.io.Serializable;

public final class SettingsSnapshot implements Serializable, SettingsSnapshotSource {
    private final String code, name, label, title;
    private final boolean enabled, active;

    /**
     * Fields store config values under other names: name holds the mail-to value, active the
     * report-as-file flag, label the file name, title the subject and code the body.
     */
    public SettingsSnapshot(final ReportSenderConfig config) {
        Checks.checkNotNull(config, "arg0");
        enabled = config.isEnabled();
        name = config.getMailTo();
        active = config.isReportAsFile();
        label = config.getReportFileName();
        title = config.getSubject();
        code = config.getBody();
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    public final String getCode() {
        return code;
    }

    public final String getName() {
        return name;
    }

    public final boolean isActive() {
        return active;
    }

    public final String getLabel() {
        return label;
    }

    public final String getTitle() {
        return title;
    }
}
