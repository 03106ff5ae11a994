// Stand-in for Vault's EconomyResponse: the outcome of a transaction.
package net.milkbowl.vault.economy;

public interface EconomyResponse {

    boolean transactionSuccess();
}
