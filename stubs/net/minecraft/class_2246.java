// Stand-in for Minecraft 1.17.1's Blocks (intermediary name), see README. Each block the mod names is registered as
// minecraft:block_<field number>; field_10340 and field_10445 are only in the stand-in's tags.
package net.minecraft;

public class class_2246 {
	public static final class_2248 field_10124 = register("air", new class_2248());
	public static final class_2248 field_10285 = register("block_10285", new class_2248(class_2746.method_11825("waterlogged")));
	public static final class_2248 field_10340 = block(10340);
	public static final class_2248 field_10445 = block(10445);
	public static final class_2248 field_10384 = block(10384);
	public static final class_2248 field_10225 = block(10225);
	public static final class_2248 field_10033 = block(10033);
	public static final class_2248 field_10087 = block(10087);
	public static final class_2248 field_10227 = block(10227);
	public static final class_2248 field_10574 = block(10574);
	public static final class_2248 field_10271 = block(10271);
	public static final class_2248 field_10049 = block(10049);
	public static final class_2248 field_10157 = block(10157);
	public static final class_2248 field_10317 = block(10317);
	public static final class_2248 field_10555 = block(10555);
	public static final class_2248 field_9996 = block(9996);
	public static final class_2248 field_10248 = block(10248);
	public static final class_2248 field_10399 = block(10399);
	public static final class_2248 field_10060 = block(10060);
	public static final class_2248 field_10073 = block(10073);
	public static final class_2248 field_10357 = block(10357);
	public static final class_2248 field_10272 = block(10272);
	public static final class_2248 field_9997 = block(9997);
	public static final class_2248 field_10295 = block(10295);
	public static final class_2248 field_10110 = block(10110);
	public static final class_2248 field_10545 = block(10545);
	public static final class_2248 field_10261 = block(10261);
	public static final class_2248 field_10147 = block(10147);
	public static final class_2248 field_10171 = block(10171);
	public static final class_2248 field_27171 = block(27171);
	public static final class_2248 field_28048 = block(28048);
	public static final class_2248 field_27164 = block(27164);
	public static final class_2248 field_27163 = block(27163);
	public static final class_2248 field_27162 = block(27162);
	public static final class_2248 field_27161 = block(27161);
	public static final class_2248 field_28678 = block(28678);
	public static final class_2248 field_9991 = block(9991);
	public static final class_2248 field_10496 = block(10496);
	public static final class_2248 field_10469 = block(10469);
	public static final class_2248 field_10193 = block(10193);
	public static final class_2248 field_10578 = block(10578);
	public static final class_2248 field_10305 = block(10305);
	public static final class_2248 field_10565 = block(10565);
	public static final class_2248 field_10077 = block(10077);
	public static final class_2248 field_10129 = block(10129);
	public static final class_2248 field_10355 = block(10355);
	public static final class_2248 field_10152 = block(10152);
	public static final class_2248 field_9982 = block(9982);
	public static final class_2248 field_10163 = block(10163);
	public static final class_2248 field_10419 = block(10419);
	public static final class_2248 field_10118 = block(10118);
	public static final class_2248 field_10070 = block(10070);
	public static final class_2248 field_10455 = block(10455);
	public static final class_2248 field_16541 = block(16541);
	public static final class_2248 field_22110 = block(22110);
	public static final class_2248 field_10348 = block(10348);
	public static final class_2248 field_10211 = block(10211);
	public static final class_2248 field_28682 = block(28682);
	public static final class_2248 field_28683 = block(28683);
	public static final class_2248 field_28677 = block(28677);
	public static final class_2248 field_10336 = block(10336);
	public static final class_2248 field_10099 = block(10099);
	public static final class_2248 field_10523 = block(10523);
	public static final class_2248 field_10301 = block(10301);
	public static final class_2248 field_22092 = block(22092);
	public static final class_2248 field_22093 = block(22093);
	public static final class_2248 field_10302 = block(10302);
	public static final class_2248 field_10476 = block(10476);
	public static final class_2248 field_10168 = block(10168);
	public static final class_2248 field_10150 = block(10150);
	public static final class_2248 field_9984 = block(9984);
	public static final class_2248 field_10331 = block(10331);
	public static final class_2248 field_10195 = block(10195);
	public static final class_2248 field_28675 = block(28675);
	public static final class_2248 field_28676 = block(28676);
	public static final class_2248 field_10588 = block(10588);

	private static class_2248 block(int field) {
		return register("block_" + field, new class_2248());
	}

	/**
	 * Blocks here are built without the settings, such as material and hardness, that every
	 * Minecraft block takes.
	 */
	private static class_2248 register(String id, class_2248 block) {
		return class_2378.method_10230(class_2378.field_11146, id, block);
	}
}
