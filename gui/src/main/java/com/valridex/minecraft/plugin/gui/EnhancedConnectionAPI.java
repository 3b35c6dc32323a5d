package com.valridex.minecraft.plugin.gui;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * <strong>Used for changing title of players and their name in Tab-List</strong>
 *
 */
public class EnhancedConnectionAPI
{

    /**
     * <strong>Returns the Method by the given name of the given class or one of
     * its superclasses</strong>
     *
     * @param methodName
     * @param classObject
     * @param params
     * @return the method if it exists
     * @throws NoSuchMethodException if no class in the hierarchy declares it
     */
    private static Method getMethod(String methodName, Class<?> classObject, Class[] params) throws NoSuchMethodException
    {

        // This is reached after stepping past Object, whose superclass is null, so the whole
        // hierarchy has been searched.
        if (classObject == null)
        {
            throw new NoSuchMethodException();
        }

        try
        {
            // getDeclaredMethod also finds non-public methods, but only on this exact class. Hence
            // the walk up the superclasses.
            return classObject.getDeclaredMethod(methodName, params);
        }
        catch (NoSuchMethodException ex)
        {
            return getMethod(methodName, classObject.getSuperclass(), params);
        }
    }

    /**
     * <strong>Returns the public field by the given name of the given class or
     * one of its superclasses</strong>
     *
     * @param fieldName
     * @param classObject
     * @return the field if it exists
     * @throws NoSuchFieldException if no class in the hierarchy has it
     */
    private static Field getField(String fieldName, Class<?> classObject) throws NoSuchFieldException
    {

        if (classObject == null)
        {
            throw new NoSuchFieldException();
        }

        try
        {
            // getField already searches public inherited fields. The recursion therefore only
            // repeats that search on each superclass.
            return classObject.getField(fieldName);
        }
        catch (NoSuchFieldException ex)
        {
            return getField(fieldName, classObject.getSuperclass());
        }
    }

    /**
     * <strong>Loads the by the given parameter class name over the reflection
     * api</strong>
     *
     * @param nmsClassString
     * @return NMS class
     * @throws Exception
     */
    private static Class<?> getNmsClass(String nmsClassString) throws Exception
    {

        // Generate the full path name
        String version = Bukkit.getServer().getClass().getPackage().getName().replace(".", ",").split(",")[3] + ".";
        // For example, "EntityPlayer" with segment "d" gives
        // "net.minecraft.server.d.EntityPlayer". Class.forName throws if that class does not
        // exist.
        String name = "net.minecraft.server." + version + nmsClassString;

        // Load class by reflection api
        return Class.forName(name);
    }

    /**
     * <strong>Invokes the method to get the handle of the player and returns it
     * over the reflection api</strong>
     *
     * @param player
     * @return NMS player
     * @throws Exception
     */
    private static Object getNmsPlayer(Player player) throws Exception
    {

        // Gets the method to get the nmsPlayer
        Method getHandle = player.getClass().getMethod("getHandle");

        // Gets the nmsPlayer out of the method
        return getHandle.invoke(player);
    }

    /**
     * <strong>Returns the connection field of the given nms player</strong>
     *
     * @param nmsPlayer
     * @return connection of given nms player
     * @throws Exception
     */
    private static Field getConnectionField(Object nmsPlayer) throws Exception
    {

        // Loading public field by reflection api; its content is the player's connection
        return nmsPlayer.getClass().getField("playerConnection");
    }

    /**
     * <strong>Returns the name field of the given nms player</strong>
     *
     * @param nmsPlayer
     * @return name field of given nms player
     * @throws Exception
     */
    private static Field getNameField(Object nmsPlayer) throws Exception
    {

        // Loading field by reflection api
        return getField("name", nmsPlayer.getClass());
    }

    /**
     * <strong>Returns the name of the given nms player</strong>
     *
     * @param nmsPlayer
     * @return name of given nms player
     * @throws Exception
     */
    private static String getPlayerName(Object nmsPlayer) throws Exception
    {

        // Gets the field
        Field nameField = getNameField(nmsPlayer);

        // Gets the field's value and returns it
        return nameField.get(nmsPlayer).toString();
    }

    /**
     * <strong>Sets the name of the given nms player to the given string</strong>
     *
     * @param nmsPlayer
     * @param playerName
     * @throws Exception
     */
    private static void setPlayerName(Object nmsPlayer, String playerName) throws Exception
    {

        // Gets the field
        Field nameField = getNameField(nmsPlayer);

        // Sets the field to the player name
        nameField.set(nmsPlayer, playerName);
    }

    /**
     * <strong>Sets the display, tab-list and custom name of the player to the
     * given name</strong>
     *
     * @param player
     * @param broadCastName
     * @throws Exception
     */
    public static void broadcastPlayerName(Player player, String broadCastName) throws Exception
    {

        // Sets the display and tab-list name to the given name
        player.setDisplayName(broadCastName);
        // These four calls use the plain Bukkit API only, with no reflection.
        player.setPlayerListName(broadCastName);

        // Set custom name to show name above head
        player.setCustomName(broadCastName);
        player.setCustomNameVisible(true);
    }

}
