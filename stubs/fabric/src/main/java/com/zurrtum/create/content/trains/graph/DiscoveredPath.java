// Stand-in for Create Fly's DiscoveredPath: a route a schedule step sends a train on.
package com.zurrtum.create.content.trains.graph;

public class DiscoveredPath {
}
