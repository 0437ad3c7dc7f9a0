/*
 * Holds one alert level read from the alert XML: its level value, display name, sound file key and
 * whether it is muted.
 */
package com.callaria.coss.alert.config.bean;

public class AlertInfo {
	private String severity;
	
	private String soundFile;
	
	private String name;
	
	/**
	 * True only when the XML mute attribute is exactly "true".
	 */
	private boolean mute;

	public String getSeverity() {
		return severity;
	}

	public void setSeverity(String severity) {
		this.severity = severity;
	}

	public String getSoundFile() {
		return soundFile;
	}

	public void setSoundFile(String soundFile) {
		this.soundFile = soundFile;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isMute() {
		return mute;
	}

	public void setMute(boolean mute) {
		this.mute = mute;
	}
}
