// Compile-only stand-in of the fastutil map CraftBukkit relocates, reached by V114R1NMS; nothing here runs (see README.md).
package org.bukkit.craftbukkit.libs.it.unimi.dsi.fastutil.objects;
import java.util.LinkedHashMap;
public class Object2ObjectLinkedOpenHashMap<K, V> extends LinkedHashMap<K, V> {}
