/*
 * Announces a firmware update for a device with a level, a version string and a description, all
 * stored as passed without checks.
 */
package com.obrofen.ecg.sdk.event;

import com.obrofen.ecg.sdk.EcgDevice;

public class FirmwareUpdateAvailableEvent extends DeviceEvent {

    public final int level;

    public final String version;

	public final String description;

	public FirmwareUpdateAvailableEvent(EcgDevice device, int level, String version, String description) {
		super(device);
        this.level = level;
        this.version = version;
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

    public int getLevel() {
        return level;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public String toString() {
        // The strings are wrapped in single quotes, so a null version shows as 'null', while level
        // prints as a bare number.
        return "FirmwareUpdateAvailableEvent{" +
                "level=" + level +
                ", version='" + version + '\'' +
                ", description='" + description + '\'' +
                '}';
    }
}
