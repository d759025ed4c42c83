package com.calmelor.elevators.util;

import org.bukkit.event.Listener;

/**
 * Registered when CMI is enabled. CMI is only detected by name, so no CMI event reaches it.
 */
public class CMIListener implements Listener {
}
