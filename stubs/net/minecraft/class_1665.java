// Stand-in for Minecraft 1.17.1's PersistentProjectileEntity (intermediary name), see README.
// It flies in a straight line, one velocity a tick, and sticks in the first block its raycast hits.
package net.minecraft;

public abstract class class_1665 extends class_1297 {
	public class_243 pos = new class_243(0.5, 0.5, 0.5);
	public class_243 velocity = new class_243(0, 0, 0);
	public boolean field_7588;
	private class_1297 owner;

	protected class_1665(class_1299<? extends class_1665> type, class_1937 world) {
		super(type, world);
	}

	public class_1297 method_24921() {
		return this.owner;
	}

	public void method_7432(class_1297 owner) {
		this.owner = owner;
	}

	public void method_7485(double x, double y, double z, float speed, float divergence) {
		this.velocity = new class_243(x, y, z).method_1029().method_1021(speed);
	}

	public void method_5773() {
		class_243 end = this.pos.method_1019(this.velocity);
		class_3965 hit = this.field_6002.method_17742(new class_3959(this.pos, end));
		if (hit.method_17783() != class_239.class_240.field_1333) {
			end = hit.method_17784();
			this.field_7588 = true;
		}
		this.pos = end;
	}

	public void method_5652(class_2487 nbt) {
	}

	public void method_5749(class_2487 nbt) {
	}
}
