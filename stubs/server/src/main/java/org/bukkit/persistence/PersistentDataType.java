// Stand-in of the Bukkit API for building and testing Elevators (see README.md): only what the plugin and bStats call.
package org.bukkit.persistence;

public interface PersistentDataType<T, Z> {
    PersistentDataType<Byte, Byte> BYTE = new PersistentDataType<Byte, Byte>() {};
    PersistentDataType<Integer, Integer> INTEGER = new PersistentDataType<Integer, Integer>() {};
    PersistentDataType<String, String> STRING = new PersistentDataType<String, String>() {};
}
