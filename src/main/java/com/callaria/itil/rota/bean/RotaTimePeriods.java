package com.callaria.itil.rota.bean;

/**
 * A period of a rota time, from starts to ends as HH:mm.
 */
public class RotaTimePeriods extends RotaTimePeriodsKey {
	/**
	 * The id of the owning RotaTime. The period's own id comes from RotaTimePeriodsKey.
	 */
	private String timeid;
	/**
	 * starts and ends are not parsed or checked here.
	 */
	private String starts;
	private String ends;
	/** set on a stored period the update of its rota time leaves out; not stored */
	private boolean deleted;

	public String getTimeid() {
		return timeid;
	}

	public void setTimeid(String timeid) {
		this.timeid = timeid;
	}

	public String getStarts() {
		return starts;
	}

	public void setStarts(String starts) {
		this.starts = starts;
	}

	public String getEnds() {
		return ends;
	}

	public void setEnds(String ends) {
		this.ends = ends;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}
}
