package net.callanix.WeightLog.data;

import dalsator.transferables.DataTO;

/**
 * Une pesée, avec son état de synchronisation (onServer : 1 si elle est sur le serveur).
 */
public class Data extends DataTO {
	private static final long serialVersionUID = 1L;

	private int onServer;

	public int isOnServer() {
		return onServer;
	}

	public void setOnServer(int onServer) {
		this.onServer = onServer;
	}
}
