// Stand-in for WildStacker's WildStacker (the interface its plug-in implements).
package com.bgsoftware.wildstacker.api;

public interface WildStacker {
}
