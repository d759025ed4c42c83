/*
 * Sets up the plugin's shared static state and wires it to the server at construction. The
 * constructor builds the persistent-data keys, picks tag and NMS adapters from the server's
 * package version, creates the registries, and starts the optional hooks. It then loads locale
 * defaults and calls the subclass's onElevatorsEnable before onReload, which reads config, so the
 * subclass must assign config and baseListener there. After that it loads the non-obstructive
 * material list and registers listeners. Static accessors expose the registries, keys and
 * settings, and onDisable undoes recipe and listener registration.
 */
package com.calmelor.elevators.objects;

import com.calmelor.elevators.BaseUtil;
import com.calmelor.elevators.Main;
import com.calmelor.elevators.hooks.BentoBox;
import com.calmelor.elevators.hooks.GriefPrevention;
import com.calmelor.elevators.hooks.PlaceHolders;
import com.calmelor.elevators.hooks.Plots;
import com.calmelor.elevators.nms.NMSClass;
import com.calmelor.elevators.nms.TAGClass;
import com.calmelor.elevators.nms.TagAPI;
import com.calmelor.elevators.nms.UnsupportedNMS;
import com.calmelor.elevators.nms.V113Tag;
import com.calmelor.elevators.util.BaseListener;
import com.calmelor.elevators.util.CMIListener;
import com.calmelor.elevators.util.Config;
import com.calmelor.elevators.util.MetricsLite;
import com.calmelor.elevators.util.PaperListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.block.ShulkerBox;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ShapedRecipe;

public abstract class BaseElevators {

    /**
     * Stays null until the constructor copies the version from the plugin description.
     */
    public static String VERSION = null;

    public static String CONFIG_VERSION = "4.0.2";

    /**
     * Compared with the "version: " header line of nonobstructiveMaterials.txt; a missing or
     * different header triggers a merge with the bundled list.
     */
    private static final String MATERIAL_VERSION = "1.17";

    /**
     * Chosen reflectively in the constructor, falling back to UnsupportedNMS when that class
     * cannot be created.
     */
    private static NMSClass nms;

    private static TAGClass tag;

    protected static ElevatorType defaultClass;

    /**
     * Created under the plugin's namespace in the constructor; the getters return null before
     * then.
     */
    private static NamespacedKey typeKey,protectionKey, nameKey, instanceKey;

    /**
     * Keyed by the upper-cased type name, so lookups ignore case: "gold" and "Gold" both resolve
     * to the "GOLD" entry.
     */
    private static Map<String, ElevatorType> elevatorClasses;

    /**
     * Maps a player UUID's hashCode to the millisecond time of their last use, as read by
     * hasNoCooldown.
     */
    private static Map<Integer, Long> cooldowns;

    private static List<Material> nonobstructiveMaterials;

    protected static List<String> disabledWorlds;

    /**
     * Insertion order is kept, so recipe iteration follows the order of addRecipe calls.
     */
    private static LinkedHashMap<ShapedRecipe, ElevatorType> elevatorRecipes;

    public static Map<String, String> locale;

    protected static boolean shouldFaceUp, globalSounds, effectOnNext, claimProtection, defaultClaimProtection;

    private static boolean supportsHex = true;

    protected BaseListener baseListener;

    private static Listener paperListener = null, cmiListener = null;

    /**
     * Start at 0..256, are then overwritten by the detected version's limits and finally by config
     * in onReload.
     */
    public static int minHeight = 0, maxHeight = 256;

    protected Config config;

    private final Main plugin;

    @SuppressWarnings("deprecation")
    public BaseElevators(Main plugin) {
        this.plugin = plugin;

        BentoBox.buildHook();

        VERSION = plugin.getDescription().getVersion();

        typeKey = new NamespacedKey(plugin, "elevator-type");
        protectionKey = new NamespacedKey(plugin, "supports-protection");
        nameKey = new NamespacedKey(plugin, "floor-name");
        instanceKey = new NamespacedKey(plugin, "instance-key");
        // The server implementation's package ends in a version segment, e.g.
        // "org.bukkit.craftbukkit.v1_16_R3" becomes "v1_16_R3".
        String version = Bukkit.getServer().getClass().getPackage().getName();
        version = version.substring(version.lastIndexOf('.') + 1);
        // Only 1.13 servers get the V113Tag adapter; every other version uses TagAPI.
        tag = version.startsWith("v1_13") ? new V113Tag() : new TagAPI();
        MCVersion foundVersion = MCVersion.findVersion(version);
        supportsHex = foundVersion.doesSupportHex();
        minHeight = foundVersion.getMinHeight();
        maxHeight = foundVersion.getMaxHeight();
        if(foundVersion == MCVersion.UNSUPPORTED){
            plugin.getLogger().warning("This version of elevators does not support your servers current version! Some functions may not work as intended! Check the resource page for updates.");
        }
        // The adapter class name is the package plus the version's NMS key; any failure (class
        // absent, no no-arg constructor) drops to UnsupportedNMS with hex colours turned off.
        try{
            nms = (NMSClass) Class.forName("com.calmelor.elevators.nms." +
                    foundVersion.getNMSKey()).getConstructor().newInstance();
        }catch (Exception ex){
            ex.printStackTrace();
            plugin.getLogger().warning("This version of elevators does not support your servers current version! Some functions may not work as intended! Check the resource page for updates.");
            nms = new UnsupportedNMS();
            supportsHex = false;
        }

        // Fresh registries are created before the hooks and subclass run, because both may add
        // elevators or recipes.
        elevatorClasses = new HashMap<>();
        cooldowns = new HashMap<>();
        elevatorRecipes = new LinkedHashMap<>();
        nonobstructiveMaterials = new ArrayList<>();

        // Each hook is tried on its own, so one failing hook is logged without stopping the
        // others.
        try {
            PlaceHolders.buildHook();
        } catch (Exception ex) {
            Main.getInstance().getLogger().info("There was an issue enabling the PlaceholdersAPI hook for Elevators.");
            ex.printStackTrace();
        }
        try {
            GriefPrevention.buildHook();
        } catch (Exception ex) {
            Main.getInstance().getLogger().info("There was an issue enabling the GriefPrevention for Elevators.");
            ex.printStackTrace();
        }
        try {
            Plots.buildHook();
        } catch (Exception ex) {
            Main.getInstance().getLogger().info("There was an issue enabling the PlotsSquared hook for Elevators.");
            ex.printStackTrace();
        }

        BaseUtil.exportResource(this, "config.yml", new File(plugin.getDataFolder(), "config.yml"), false);

        new MetricsLite(plugin, 8026);

        // Built-in locale defaults go in before onReload, so the config's locale section can
        // override them.
        locale = new HashMap<>();

        loadDefaultLocale();

        // onElevatorsEnable must come first: onReload dereferences config, and the registration
        // below uses baseListener.
        onElevatorsEnable();
        onReload();

        // Runs after onReload, once the data folder holds the exported files.
        loadNonobstructiveMaterials(plugin);

        Bukkit.getPluginManager().registerEvents(baseListener, plugin);
        Bukkit.getPluginManager().registerEvents(nms, plugin);

        // Paper is detected by whether its config class exists; when it does not, paperListener
        // stays null and isPaper reports false.
        try{
            Class.forName("com.destroystokyo.paper.PaperConfig");

            paperListener = new PaperListener();
            Bukkit.getPluginManager().registerEvents(paperListener, plugin);

        }catch (ClassNotFoundException ignored){}

        // The CMI listener is registered only if CMI is already enabled at this point.
        if(Bukkit.getPluginManager().isPluginEnabled("CMI")){
            cmiListener = new CMIListener();
            Bukkit.getPluginManager().registerEvents(cmiListener, plugin);
        }
    }

    public void onDisable() {
        // Recipes are cleared (and undiscovered for online players) and the base listener is
        // unregistered before the subclass hook runs last.
        clearRecipes();
        HandlerList.unregisterAll(baseListener);

        // These listeners are null when never registered, hence the guards.
        if(paperListener != null) HandlerList.unregisterAll(paperListener);
        if(cmiListener != null) HandlerList.unregisterAll(cmiListener);

        onElevatorsDisable();
    }

    public abstract void onElevatorsEnable();

    public abstract void onElevatorsDisable();

    public static NMSClass getNMS() {
        return nms;
    }

    public static TAGClass getTag() {
        return tag;
    }

    public static ElevatorType getDefaultClass() {
        return defaultClass;
    }

    public static NamespacedKey getTypeKey() {
        return typeKey;
    }

    public static NamespacedKey getProtectionKey() {
        return protectionKey;
    }

    public static NamespacedKey getNameKey() {
        return nameKey;
    }

    public static NamespacedKey getInstanceKey() { return instanceKey; }

    public static boolean supportsHex() {
        return supportsHex;
    }

    public static boolean isPaper() {
        return paperListener != null;
    }

    /**
     * The name is upper-cased to match how addElevatorBack stores keys; a null name throws
     * NullPointerException.
     */
    public static ElevatorType getElevatorClass(String typeName) {
        return elevatorClasses.get(typeName.toUpperCase());
    }

    public static boolean containsElevatorClass(String typeName){
        return elevatorClasses.containsKey(typeName.toUpperCase());
    }

    /**
     * True if the player never got a cooldown or at least 1000 ms have passed: given at t=5000, a
     * check at 5800 gives false and one at 6000 gives true.
     */
    public static boolean hasNoCooldown(UUID u) {
        return !cooldowns.containsKey(u.hashCode())
                || System.currentTimeMillis() - cooldowns.get(u.hashCode()) >= 1000;
    }

    public static boolean isWorldDisabled(World w) {
        return disabledWorlds.contains(w.getName());
    }

    /**
     * Iterates the live key set, so adding or clearing recipes during iteration breaks it.
     */
    public static Iterator<ShapedRecipe> getRecipeIterator() {
        return elevatorRecipes.keySet().iterator();
    }

    public static Iterator<ElevatorType> getElevatorIterator() {
        return elevatorClasses.values().iterator();
    }

    /**
     * Returns a copy, unlike getElevatorClassNames, which returns the live key set.
     */
    public static List<ElevatorType> getElevators() { return new ArrayList<>(elevatorClasses.values()); }

    public static Set<String> getElevatorClassNames() {
        return elevatorClasses.keySet();
    }

    /**
     * A recipe that was never registered here resolves to the default class.
     */
    public static ElevatorType getRecipeClass(ShapedRecipe r) {
        return elevatorRecipes.getOrDefault(r, getDefaultClass());
    }

    public static List<String> getDisabledWorlds() {
        return disabledWorlds;
    }

    public static boolean shouldFaceUp() {
        return shouldFaceUp;
    }

    public static boolean playSoundGlobal() {
        return globalSounds;
    }

    public static boolean shouldPlayEffectOnNext() {
        return effectOnNext;
    }

    public static boolean supportsClaimProtection(){
        return claimProtection;
    }

    public static boolean protectClaimByDefault(){
        return defaultClaimProtection;
    }

    /**
     * Any material not on the loaded list counts as obstructive.
     */
    public static boolean isObstructive(Material type){
        return !nonobstructiveMaterials.contains(type);
    }

    public static void setShouldFaceUp(boolean shouldFaceUp) {
        BaseElevators.shouldFaceUp = shouldFaceUp;
    }

    public static void setGlobalSounds(boolean globalSounds) {
        BaseElevators.globalSounds = globalSounds;
    }

    public static void setShouldPlayEffectsOnNext(boolean shouldPlay) {
        BaseElevators.effectOnNext = shouldPlay;
    }

    /**
     * An elevator whose upper-cased name is already present replaces the old entry.
     */
    protected static void addElevatorBack(ElevatorType elevator) {
        elevatorClasses.put(elevator.getTypeName().toUpperCase(), elevator);
    }

    protected static void removeElevatorBack(ElevatorType elevator) {
        elevatorClasses.remove(elevator.getTypeName().toUpperCase());
    }

    public static void giveCooldown(UUID u) {
        cooldowns.put(u.hashCode(), System.currentTimeMillis());
    }

    /**
     * Default does nothing; subclasses can override it to collect chat input.
     */
    public void openChatQueue(Player player, Consumer<String> onSubmit, Runnable onCancel){}

    @SuppressWarnings("unused")
    public void openSignInput(Player player, String text, Consumer<String> onSubmit, Runnable onCancel, String... prefill){}

    /**
     * Bukkit.addRecipe throws IllegalStateException when the key is already registered; then each
     * stored recipe whose key name matches, ignoring case, takes the new shape and ingredients
     * instead.
     */
    public static void addRecipe(ElevatorType aClass, ShapedRecipe recipe) {
        try {
            Bukkit.addRecipe(recipe);
        } catch (IllegalStateException e) {
            // Recipe already registered: update the matching one in place
            for (Iterator<ShapedRecipe> it = getRecipeIterator(); it.hasNext();) {
                ShapedRecipe r = it.next();
                if (r.getKey().getKey().equalsIgnoreCase(recipe.getKey().getKey())) {
                    r.shape(recipe.getShape());
                    recipe.getChoiceMap().forEach(r::setIngredient);
                }
            }
        }
        // Online players discover the recipe now, without rejoining.
        for (Player player : Bukkit.getOnlinePlayers()) {
            player.discoverRecipe(recipe.getKey());
        }
        elevatorRecipes.put(recipe, aClass);
    }

    /**
     * The undiscover loop reads elevatorRecipes, so it has to run before the map is cleared.
     */
    public static void clearRecipes() {
        nms.clearRecipes();
        for (Player player : Bukkit.getOnlinePlayers()) {
            for (Iterator<ShapedRecipe> it = getRecipeIterator(); it.hasNext();) {
                player.undiscoverRecipe(it.next().getKey());
            }
        }
        elevatorRecipes.clear();
    }

    /**
     * Swaps in new empty maps; unlike clearRecipes it neither undiscovers recipes nor calls the
     * NMS adapter.
     */
    public static void clearElevators(){
        elevatorClasses = new HashMap<>();
        cooldowns = new HashMap<>();
        elevatorRecipes = new LinkedHashMap<>();
    }

    public Config getCoreConfig(){
        return config;
    }

    public BaseListener getBaseListener(){
        return baseListener;
    }

    protected Main getPlugin(){
        return plugin;
    }

    public abstract void loadConfig();

    /**
     * Default reports every location as enabled; subclasses can override.
     */
    public boolean isElevatorDisabled(Location l){
        return false;
    }

    public void setElevatorDisabled(ShulkerBox s, boolean b){}

    public void addElevator(ElevatorType elevator){
        addElevatorBack(elevator);
    }

    public void removeElevator(ElevatorType elevator){
        removeElevatorBack(elevator);
    }

    /**
     * Merges the bundled list into the user's file: a fresh header, then the bundled entries in
     * order, then any user entries not in the bundle. E.g. a file with "version: 1.16",
     * STONE_BUTTON, CUSTOM and a bundle with STONE_BUTTON, LEVER becomes "version: 1.17",
     * STONE_BUTTON, LEVER, CUSTOM. Returns the list with its header, or null if the resource is
     * missing or I/O fails.
     */
    private List<String> updateNonobstructiveMaterials(Main plugin){
        File file = new File(plugin.getDataFolder(), "nonobstructiveMaterials.txt");
        BaseUtil.exportResource(this, "nonobstructiveMaterials.txt", file, false);
        InputStream resource = getClass().getResourceAsStream("/nonobstructiveMaterials.txt");
        if(resource == null) return null;
        try(BufferedReader newData = new BufferedReader(new InputStreamReader(resource))){
            List<String> oldData = Files.readAllLines(file.toPath());
            if(oldData.get(0).startsWith("version: ")){
                oldData.remove(0);
            }
            List<String> newMaterials = new ArrayList<>();
            newMaterials.add("version: " + MATERIAL_VERSION);
            // Reads lines while buffered data is ready; each bundled name removes its first
            // matching line from the user's list, so the name appears once.
            while (newData.ready()){
                String mat = newData.readLine();
                newMaterials.add(mat);
                oldData.remove(mat);
            }
            newMaterials.addAll(oldData);
            Files.write(file.toPath(), newMaterials);
            return newMaterials;
        }catch (IOException ex){
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the data-folder file and merges it first when its header is missing or out of date. It
     * strips the header and keeps only names that Material.matchMaterial recognises. Any
     * exception, including an empty file reaching get(0), falls back to every non-legacy,
     * non-solid block material.
     */
    private void loadNonobstructiveMaterials(Main plugin){
        nonobstructiveMaterials.clear();
        BaseUtil.exportResource(this, "nonobstructiveMaterials.txt",
                new File(plugin.getDataFolder(), "nonobstructiveMaterials.txt"), false);
        try {
            List<String> materials = Files.readAllLines(new File(plugin.getDataFolder(), "nonobstructiveMaterials.txt").toPath());
            if(!materials.isEmpty()){
                String version = materials.get(0);
                if(!version.startsWith("version: ") || !version.replace("version: ", "")
                        .equals(MATERIAL_VERSION)){
                    materials = updateNonobstructiveMaterials(plugin);
                }
            }
            // A null list means the merge failed, which sends control to the fallback below.
            if(materials == null) throw new Exception("Failed to read resource");
            if(materials.get(0).startsWith("version: ")) materials.remove(0);
            for (String matName : materials) {
                Material type = Material.matchMaterial(matName);
                if(type != null){
                    nonobstructiveMaterials.add(type);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Elevators will use non-solid blocks as default");
            for(Material type : Material.values()){
                // Names containing LEGACY are skipped so only current material names are kept.
                if(!type.toString().contains("LEGACY") && type.isBlock() && !type.isSolid()){
                    nonobstructiveMaterials.add(type);
                }
            }
        }
    }

    protected void loadDefaultLocale(){
        locale.put("cantCreateMessage", "&b&lELEVATORS&f You do not have permission to create this Elevator!");
        locale.put("cantDyeMessage", "&b&lELEVATORS&f You do not have permission to dye this Elevator!");
        locale.put("cantUseMessage", "&b&lELEVATORS&f You do not have permission to use this Elevator!");
        locale.put("cantGiveMessage", "&b&lELEVATORS&f You do not have permission to give Elevators!");
        locale.put("cantReloadMessage", "&b&lELEVATORS&f You do not have permission to reload Elevators!");
        locale.put("givenElevatorMessage", "&b&lELEVATORS&f You have been given an Elevator!");
        locale.put("notEnoughRoomGiveMessage", "&b&lELEVATORS&f You do not have enough space in your inventory! The Elevator is on the ground in front of you!");
        locale.put("notEnoughMoneyMessage", "&b&lELEVATORS&f You need %left% to use this elevator!");
        locale.put("worldDisabledMessage", "&b&lELEVATORS&f Elevators have been disabled in this world!");
        locale.put("elevatorNowProtected", "&b&lELEVATORS&f The elevator can now only be used by trusted players.");
        locale.put("elevatorNowUnprotected", "&b&lELEVATORS&f The elevator can now be used by anyone.");
    }

    /**
     * Each setting is read through config.setDefault with a fallback; the height limits fall back
     * to their version-derived values. Only locale keys present in the config's locale section are
     * updated, using the built-in text or an empty string as fallback. Online players then
     * rediscover every registered recipe.
     */
    public void onReload(){
        disabledWorlds = config.setDefault("disabled-worlds", new ArrayList<>());
        maxHeight = config.setDefault("max-height", maxHeight);
        minHeight = config.setDefault("min-height", minHeight);
        globalSounds = config.setDefault("worldSounds", true);
        shouldFaceUp = config.setDefault("forceFacingUpwards", true);
        claimProtection = config.setDefault("supportClaims", true);
        defaultClaimProtection = config.setDefault("claimProtectionDefault", false);

        for(String name : config.getKeys("locale")){
            locale.put(name, config.setDefault("locale." + name, locale.getOrDefault(name, "")));
        }
        for (Player player : Bukkit.getOnlinePlayers()) {
            for (Iterator<ShapedRecipe> it = getRecipeIterator(); it.hasNext();) {
                player.discoverRecipe(it.next().getKey());
            }
        }
    }
}
