// Stand-in for Create's DiscoveredPath: a route a schedule instruction sends its train along.
package com.simibubi.create.content.trains.graph;

public class DiscoveredPath {
}
