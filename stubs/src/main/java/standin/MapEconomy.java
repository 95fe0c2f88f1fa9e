// Stand-in for an economy plug-in that provides Vault's Economy: balances kept in a map.
package standin;

import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;

public class MapEconomy implements Economy {
	private final Map<String, Double> balances = new HashMap<>();

	public void setBalance(String playerName, double balance) {
		balances.put(playerName, balance);
	}

	public double getBalance(String playerName) {
		return balances.getOrDefault(playerName, 0.0);
	}

	public void withdrawPlayer(String playerName, double amount) {
		balances.put(playerName, getBalance(playerName) - amount);
	}
}
