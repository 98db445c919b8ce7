// Stand-in for Create Fly's AllSpecialTextures: outline face textures.
package com.zurrtum.create.client;

public enum AllSpecialTextures {
    CHECKERED, THIN_CHECKERED
}
