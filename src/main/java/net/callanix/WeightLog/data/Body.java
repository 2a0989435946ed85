package net.callanix.WeightLog.data;

import dalsator.transferables.BodyTO;

/**
 * Mensurations liées à une pesée (dataId).
 */
public class Body extends BodyTO {
	private long dataId;

	public long getDataId() {
		return dataId;
	}

	public void setDataId(long dataId) {
		this.dataId = dataId;
	}
}
