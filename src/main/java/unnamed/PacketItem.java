package unnamed;

import android.graphics.Bitmap;

import app.velritia.cn.model.pojo.Packet;

/**
 * A row of the data-package list: the packet, its cached icon (may be null), its sort priority and
 * its status (1 when a record of its package is stored).
 */
public class PacketItem {
	public Packet packet;
	public Bitmap icon;
	public int priority;
	public int status;

	public PacketItem(Packet packet, Bitmap icon, int priority, int status) {
		this.packet = packet;
		this.icon = icon;
		this.priority = priority;
		this.status = status;
	}
}
