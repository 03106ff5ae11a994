// Stand-in for Oraxen's NoteBlockMechanic: a custom block type, with what it drops.
package io.th0rgal.oraxen.mechanics.provided.gameplay.noteblock;

import io.th0rgal.oraxen.utils.drops.Drop;

public class NoteBlockMechanic {

    private final Drop drop;

    public NoteBlockMechanic(Drop drop) {
        this.drop = drop;
    }

    public Drop getDrop() {
        return drop;
    }
}
