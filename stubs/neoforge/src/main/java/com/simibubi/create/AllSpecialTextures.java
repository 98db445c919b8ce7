// Stand-in for Create's AllSpecialTextures: the textures outlines are filled with.
package com.simibubi.create;

public enum AllSpecialTextures {
    CHECKERED, THIN_CHECKERED
}
