// Stand-in for Bukkit's YamlConfiguration: a YAML file read and written through SnakeYAML, read by dotted paths.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration {
	private Map<String, Object> root = new LinkedHashMap<>();
	private final Map<String, Object> defaults = new LinkedHashMap<>();
	private String header = "";
	
	public void load(File file) throws IOException {
		try(Reader reader = new FileReader(file)) {
			// Malformed YAML throws SnakeYAML's unchecked YAMLException, where Bukkit's load
			// throws InvalidConfigurationException; a top level that is not a map throws
			// ClassCastException.
			Map<String, Object> map = new Yaml().load(reader);
			root = map == null ? new LinkedHashMap<>() : map;
		}
	}
	
	public void save(File file) throws IOException {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), header + new Yaml(options).dump(root));
	}
	
	/** The top-level keys; a deep listing is not used here. */
	public Set<String> getKeys(boolean deep) {
		return root.keySet();
	}
	
	private Object get(String path) {
		Object value = root;
		for(String key : path.split("\\.")) {
			value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
		}
		return value != null ? value : defaults.get(path);
	}
	
	public String getString(String path, String def) {
		Object value = get(path);
		return value == null ? def : value.toString();
	}
	
	public String getString(String path) {
		return getString(path, null);
	}
	
	public boolean getBoolean(String path, boolean def) {
		return get(path) instanceof Boolean value ? value : def;
	}
	
	public boolean getBoolean(String path) {
		return getBoolean(path, false);
	}
	
	public int getInt(String path) {
		return get(path) instanceof Number value ? value.intValue() : 0;
	}
	
	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		// Every item becomes text here, while Bukkit's getStringList keeps only strings and
		// primitive wrappers.
		if(get(path) instanceof List<?> value) {
			value.forEach(item -> list.add(String.valueOf(item)));
		}
		return list;
	}
	
	/** A default for a top-level key, read where the file has none. */
	public void addDefault(String path, Object value) {
		defaults.put(path, value);
	}
	
	public YamlConfiguration options() {
		return this;
	}
	
	public void copyDefaults(boolean copy) {
		if(copy) {
			defaults.forEach(root::putIfAbsent);
		}
	}
	
	/** Comment lines written above the values on save. */
	public void header(String text) {
		header = text.lines().map(line -> "# " + line + "\n").collect(Collectors.joining());
	}
}
