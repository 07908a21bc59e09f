// Stand-in for Bukkit's YamlConfiguration: the top-level keys of one YAML file, read and written
// through snakeyaml. A missing file loads as empty; save creates the missing parent folders.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration {

	/**
	 * Keys are matched as written, so a dotted path does not reach a nested section as it does in
	 * Bukkit.
	 */
	private final Map<String, Object> values = new LinkedHashMap<>();

	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		if (file.isFile()) {
			try (Reader in = Files.newBufferedReader(file.toPath())) {
				Map<String, Object> read = new Yaml().load(in);
				if (read != null) {
					config.values.putAll(read);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return config;
	}

	public String getString(String key) {
		Object v = this.values.get(key);
		return v == null ? null : v.toString();
	}

	public int getInt(String key) {
		Object v = this.values.get(key);
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	public long getLong(String key) {
		Object v = this.values.get(key);
		return v instanceof Number ? ((Number) v).longValue() : 0;
	}

	public boolean getBoolean(String key) {
		return Boolean.TRUE.equals(this.values.get(key));
	}

	/**
	 * Every element becomes text here, maps and nulls included, while Bukkit keeps only strings
	 * and primitive wrappers.
	 */
	public List<String> getStringList(String key) {
		List<String> list = new ArrayList<>();
		if (this.values.get(key) instanceof List) {
			((List<?>) this.values.get(key)).forEach(v -> list.add(String.valueOf(v)));
		}
		return list;
	}

	public void set(String key, Object value) {
		if (value == null) {
			this.values.remove(key);
		} else {
			this.values.put(key, value);
		}
	}

	public void save(File file) throws IOException {
		file.getAbsoluteFile().getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer out = Files.newBufferedWriter(file.toPath())) {
			new Yaml(options).dump(this.values, out);
		}
	}
}
