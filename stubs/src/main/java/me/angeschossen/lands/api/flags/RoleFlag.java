// Stand-in for Lands' RoleFlag: an action that a land's role grants.
package me.angeschossen.lands.api.flags;

public class RoleFlag {
}
