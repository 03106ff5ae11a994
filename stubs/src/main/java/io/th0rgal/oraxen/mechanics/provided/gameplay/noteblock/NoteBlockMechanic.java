// Stand-in for Oraxen's NoteBlockMechanic: a custom block type, with what it drops.
package io.th0rgal.oraxen.mechanics.provided.gameplay.noteblock;

import io.th0rgal.oraxen.utils.drops.Drop;

public interface NoteBlockMechanic {

    Drop getDrop();
}
