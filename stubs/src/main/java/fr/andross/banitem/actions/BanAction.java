// Stand-in for BanItem's BanAction.
package fr.andross.banitem.actions;

public enum BanAction {
    ENCHANT
}
