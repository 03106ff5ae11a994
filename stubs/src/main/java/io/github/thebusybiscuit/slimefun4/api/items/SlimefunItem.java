// Stand-in for Slimefun's SlimefunItem.
package io.github.thebusybiscuit.slimefun4.api.items;

public class SlimefunItem {
}
