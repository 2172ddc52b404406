/* Stand-in for the Bukkit API's FileConfiguration: YAML, read and written by SnakeYAML, with defaults. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

	private final Map<String, Object> root, defaults;
	private boolean copyDefaults;

	/** Reads file, when it exists, with the YAML at defaults (may be null) as defaults. */
	public FileConfiguration(File file, URL defaults) {
		try {
			root = file.exists() ? read(file.toURI().toURL()) : new LinkedHashMap<String, Object>();
			this.defaults = defaults == null ? new LinkedHashMap<String, Object>() : read(defaults);
		} catch(IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static Map<String, Object> read(URL url) throws IOException {
		try(InputStream in = url.openStream()) {
			Map<String, Object> map = new Yaml().load(in);
			return map == null ? new LinkedHashMap<String, Object>() : map;
		}
	}

	public FileConfiguration options() {
		return this;
	}

	/** With true, save writes every default that the file lacks. */
	public void copyDefaults(boolean value) {
		copyDefaults = value;
	}

	/** The value at a dotted path, else the default's, else null. */
	public Object get(String path) {
		Object value = find(root, path);
		return value != null ? value : find(defaults, path);
	}

	private static Object find(Object section, String path) {
		for(String key : path.split("\\.")) {
			if(!(section instanceof Map)) {
				return null;
			}
			section = ((Map<?, ?>) section).get(key);
		}
		return section;
	}

	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> section = root;
		for(int i = 0; i < keys.length - 1; i++) {
			if(!(section.get(keys[i]) instanceof Map)) {
				section.put(keys[i], new LinkedHashMap<String, Object>());
			}
			section = (Map<String, Object>) section.get(keys[i]);
		}
		section.put(keys[keys.length - 1], value);
	}

	/** A new ArrayList of the list at path; empty when there is none. */
	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<String>();
		Object value = get(path);
		if(value instanceof List) {
			for(Object o : (List<?>) value) {
				list.add(String.valueOf(o));
			}
		}
		return list;
	}

	public void save(File file) {
		if(copyDefaults) {
			fill(root, defaults);
		}
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getParentFile().mkdirs();
		try(Writer out = Files.newBufferedWriter(file.toPath())) {
			new Yaml(options).dump(root, out);
		} catch(IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static void fill(Map<String, Object> to, Map<String, Object> from) {
		for(Map.Entry<String, Object> e : from.entrySet()) {
			Object have = to.get(e.getKey());
			if(have == null) {
				to.put(e.getKey(), e.getValue());
			} else if(have instanceof Map && e.getValue() instanceof Map) {
				fill((Map<String, Object>) have, (Map<String, Object>) e.getValue());
			}
		}
	}

}
