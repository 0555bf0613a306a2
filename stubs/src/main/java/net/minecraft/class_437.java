// Stand-in for Minecraft's screen class (intermediary name; the game and its renderer are not served here).
package net.minecraft;

public class class_437 {
}
