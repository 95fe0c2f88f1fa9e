// Stand-in for Vault's net.milkbowl.vault.economy.Economy: the balance service that an economy plug-in provides.
package net.milkbowl.vault.economy;

public interface Economy {
	double getBalance(String playerName);

	void withdrawPlayer(String playerName, double amount);
}
