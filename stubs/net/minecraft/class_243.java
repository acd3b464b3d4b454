// Stand-in for Minecraft 1.17.1's Vec3d (intermediary name), see README.
package net.minecraft;

/**
 * Two vectors are equal here only when they are the same object, unlike Minecraft's Vec3d, which
 * compares components.
 */
public class class_243 {
	public final double field_1352;
	public final double field_1351;
	public final double field_1350;

	public class_243(double x, double y, double z) {
		this.field_1352 = x;
		this.field_1351 = y;
		this.field_1350 = z;
	}

	public class_243 method_1019(class_243 other) {
		return new class_243(this.field_1352 + other.field_1352, this.field_1351 + other.field_1351, this.field_1350 + other.field_1350);
	}

	public class_243 method_1020(class_243 other) {
		return this.method_1019(other.method_1021(-1));
	}

	public class_243 method_1021(double factor) {
		return new class_243(this.field_1352 * factor, this.field_1351 * factor, this.field_1350 * factor);
	}

	public double method_1033() {
		return Math.sqrt(this.field_1352 * this.field_1352 + this.field_1351 * this.field_1351 + this.field_1350 * this.field_1350);
	}

	public class_243 method_1029() {
		double length = this.method_1033();
		return length < 1.0E-4 ? new class_243(0, 0, 0) : this.method_1021(1 / length);
	}
}
