// Stand-in for Bukkit's RegisteredServiceProvider: a registered service's provider.
package org.bukkit.plugin;

public record RegisteredServiceProvider<T>(T getProvider) {
}
