// Stand-in for Create's Navigation: how a train finds its way (Trackwright only resolves the class).
package com.simibubi.create.content.trains.entity;

public class Navigation {
}
