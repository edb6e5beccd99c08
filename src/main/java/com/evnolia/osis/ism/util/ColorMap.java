package com.evnolia.osis.ism.util;

import java.awt.Color;

/**
 * Maps color names to the RGB values in the java.awt.Color class.
 * This is done since java.awt.Color contains RGB values, but no way to
 * return the corresponding color name.
 */
public class ColorMap {
    /*
     * Each entry contains the color name, the standard HTML name (if one exists),
     * and the numeric values.  In most cases, the HTML name is lower case and
     * has no spaces (compare "dark gray" to "darkgray").
     */
    private static final Object[][] entries = {
        { "Aqua", null, new Color(0, 255, 255) },
        { "Aquamarine", null, new Color(127, 255, 212) },
        { "Black", null, Color.black },
        { "Blue", null, Color.blue },
        { "Brown", null, new Color(165, 42, 42) },
        { "Cyan", null, Color.cyan },
        { "Dark Gray", "darkgray", Color.darkGray },
        { "Dark Green", "darkgreen", new Color(0, 100, 0) },
        { "Dark Red", "darkred", new Color(139, 0, 0) },
        { "Firebrick", null, new Color(178, 34, 34) },
        { "Gray", null, Color.gray },
        { "Green", null, Color.green },
        { "Indian Red", "indianred", new Color(205, 92, 92) },
        { "Light Gray", "lightgrey", Color.lightGray },
        { "Magenta", null, Color.magenta },
        { "Maroon", null, new Color(128, 0, 0) },
        { "Orange", null, Color.orange },
        { "Orchid", null, new Color(218, 112, 214) },
        { "Pale Green", "palegreen", new Color(152, 251, 152) },
        { "Pink", null, Color.pink },
        { "Purple", null, new Color(128, 0, 128) },
        { "Royal Blue", "royalblue", new Color(64, 105, 225) },
        { "Red", null, Color.red },
        { "Salmon", null, new Color(250, 128, 114) },
        { "Sea Green", "seagreen", new Color(46, 139, 87) },
        { "Sienna", null, new Color(160, 82, 45) },
        { "Sky Blue", "skyblue", new Color(135, 206, 235) },
        { "Violet", null, new Color(238, 130, 238) },
        { "White", null, Color.white },
        { "Yellow", null, Color.yellow }
    };

    // Array of just the color names
    private static final String[] colorNames = new String[entries.length];

    // Init the color names
    static {
        for (int i = 0; i < colorNames.length; i++)
            colorNames[i] = (String)entries[i][0];	// Assume it's a String
    }

    /**
     * Return the color names, in the order of the entries table.
     */
    public static String[] getColorNames() {
        return colorNames;
    }

    /**
     * Get the color that matches a given name.
     * @param name The name of the color (case-insensitive)
     * @return The named color, or null if it does not exist.
     */
    public static Color getColor(String name) {
        int i = getIndex(name);
        return ((i < 0) ? null : (Color)entries[i][2]);
    }

    /**
     * Given a color name, return the standard HTML name.
     */
    public static String getHtmlName(String name) {
        String val = null;
        int i = getIndex(name);
        if (i >= 0) {
            if (entries[i][1] != null)
                val = (String)entries[i][1];
            else
                val = (String)entries[i][0];
        }

        return val;
    }

    /**
     * Get the index in the entries array of the color that
     * matches a name.
     * @param name The name of the color (case-insensitive)
     * @return The index number (to the entries array) or -1 if not found.
     */
    private static int getIndex(String name) {
        int dex = -1;
        for (int i = 0; i < entries.length && dex < 0; i++)
            if (((String)entries[i][0]).equalsIgnoreCase(name))
                dex = i;

        return dex;
    }

    /**
     * Return black or white, whichever has a better contrast to the given
     * color.
     */
    public static Color getContrastingColor(Color color) {
        float[] hsb = Color.RGBtoHSB(color.getRed(), color.getGreen(),
                                     color.getBlue(), null);
        return (hsb[2] > 0.5 ? Color.black : Color.white);
    }

    /**
     * Main routine for testing.
     */
    public static void main (String[] args) {
        final String[] colors = ColorMap.getColorNames();
        for (int i = 0; i < colors.length; i++)
            System.out.println("Name " + i + " = " + colors[i] +
                               ", HTML name = " + ColorMap.getHtmlName(colors[i]) +
                               ", Color = " + ColorMap.getColor(colors[i]));
        System.out.println("Contrast for White = " +
                           ColorMap.getContrastingColor(Color.white));
        System.out.println("Contrast for Black = " +
                           ColorMap.getContrastingColor(Color.black));
        System.out.println("Contrast for Light Gray = " +
                           ColorMap.getContrastingColor(ColorMap.getColor("Light Gray")));
        System.out.println("Contrast for Sky Blue = " +
                           ColorMap.getContrastingColor(ColorMap.getColor("Sky Blue")));
        System.out.println("Contrast for Dark Gray = " +
                           ColorMap.getContrastingColor(ColorMap.getColor("dark gray")));
        System.out.println("Name = foo, HTML name = " +
                           ColorMap.getHtmlName("foo") +
                           ", Color = " +
                           ColorMap.getColor("foo"));
    }

}
