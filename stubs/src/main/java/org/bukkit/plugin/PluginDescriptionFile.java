/* Stand-in for the Bukkit API (stubs/, not the real server): only the members that the plug-ins call. */
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.permissions.Permission;
import org.yaml.snakeyaml.Yaml;

/** The contents of a plug-in's plugin.yml. */
public final class PluginDescriptionFile {
    private final Map<String, Object> map;

    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(InputStream stream) {
        // Loads the YAML with no checks, unlike Bukkit, which throws InvalidDescriptionException
        // when name, main or version is missing.
        map = (Map<String, Object>) new Yaml().load(stream);
    }

    public String getName() {
        return (String) map.get("name");
    }

    public String getVersion() {
        return String.valueOf(map.get("version"));
    }

    public String getMain() {
        return (String) map.get("main");
    }

    public String getDescription() {
        return (String) map.get("description");
    }

    public String getFullName() {
        return getName() + " v" + getVersion();
    }

    public List<String> getAuthors() {
        List<String> authors = new ArrayList<String>();
        // Reads only the single author key; Bukkit also reads an authors list.
        if (map.get("author") != null) {
            authors.add(map.get("author").toString());
        }
        return authors;
    }

    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getCommands() {
        Object commands = map.get("commands");
        return commands == null ? Collections.<String, Map<String, Object>>emptyMap() : (Map<String, Map<String, Object>>) commands;
    }

    /** The permissions that the plug-in declares, with their descriptions and children. */
    @SuppressWarnings("unchecked")
    public List<Permission> getPermissions() {
        List<Permission> permissions = new ArrayList<Permission>();
        Object declared = map.get("permissions");
        if (declared != null) {
            for (Map.Entry<String, Map<String, Object>> entry : ((Map<String, Map<String, Object>>) declared).entrySet()) {
                Map<String, Object> details = entry.getValue();
                Map<String, Boolean> children = (Map<String, Boolean>) details.get("children");
                permissions.add(new Permission(entry.getKey(), (String) details.get("description"),
                        children == null ? new LinkedHashMap<String, Boolean>() : children));
            }
        }
        return permissions;
    }
}
