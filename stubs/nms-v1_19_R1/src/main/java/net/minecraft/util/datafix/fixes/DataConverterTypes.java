// Compile-only stand-in of a 1.19 R1 server internal, reached by V119R1NMS; nothing here runs (see README.md).
package net.minecraft.util.datafix.fixes;
import com.mojang.datafixers.DSL;
public class DataConverterTypes {
	public static DSL.TypeReference m;
}
