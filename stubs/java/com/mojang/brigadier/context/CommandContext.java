// Stand-in of Brigadier for Music Control: only what the mod and the stand-in game call.
package com.mojang.brigadier.context;

public record CommandContext<S>(S getSource) {}
