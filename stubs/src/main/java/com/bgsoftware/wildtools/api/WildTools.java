// Stand-in for WildTools' WildTools (the interface its plug-in implements).
package com.bgsoftware.wildtools.api;

public interface WildTools {
}
