// Stand-in of the game (Minecraft) for Music Control: only what the mod and the stand-in game call.
package net.minecraft.world;

public enum InteractionHand { MAIN_HAND }
