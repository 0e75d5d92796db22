// Stand-in for Vault's Economy: balances in memory, per player name, starting at 0.
package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.Map;

public class Economy {
	private final Map<String, Double> balances = new HashMap<>();
	
	public double getBalance(String player) {
		return balances.getOrDefault(player, 0.0);
	}
	
	public void setBalance(String player, double amount) {
		balances.put(player, amount);
	}
	
	public void withdrawPlayer(String player, double amount) {
		setBalance(player, getBalance(player) - amount);
	}
	
	public String currencyNamePlural() {
		// Fixed here; in Vault the plural name comes from the economy plug-in.
		return "coins";
	}
}
