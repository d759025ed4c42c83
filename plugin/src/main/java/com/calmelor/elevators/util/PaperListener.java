package com.calmelor.elevators.util;

import com.calmelor.elevators.Main;
import com.destroystokyo.paper.event.player.PlayerJumpEvent;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/**
 * On Paper, jumps come from its jump event instead of being guessed from movement.
 */
public class PaperListener implements Listener {

    @EventHandler
    public void onJump(PlayerJumpEvent e) {
        Main.getInstance().getElevators().getBaseListener().jumpUp(e.getPlayer());
    }
}
