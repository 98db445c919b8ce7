// Stand-in for Create Fly's Navigation: only loaded by the mod's startup check.
package com.zurrtum.create.content.trains.entity;

public class Navigation {
}
