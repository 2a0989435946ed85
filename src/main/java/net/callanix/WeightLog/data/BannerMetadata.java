package net.callanix.WeightLog.data;

/**
 * Bannière reçue du serveur : l'image, son identifiant et son lien.
 */
public class BannerMetadata {
	private byte[] data;
	private String uuid;
	private String link;

	public byte[] getData() {
		return data;
	}

	public String getUuid() {
		return uuid;
	}

	public String getLink() {
		return link;
	}
}
